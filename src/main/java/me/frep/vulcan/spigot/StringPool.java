package me.frep.vulcan.spigot;

/**
 * Stand-in for the hidden string pool: the pool's data is hidden and not part of this source. It
 * decodes nothing and hands back the id's own digits, so that each id still gives a distinct,
 * non-null string.
 */
public class StringPool
{

    static String lookup(long id)
    {
        return Long.toString(id);
    }

}
