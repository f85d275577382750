package me.frep.vulcan.spigot;

// A node of the runtime's lookup tables: it holds a 64-entry buffer and folds it into checksums.
public interface ChecksumNode
{

    void attachNext(ChecksumNode next);

    long computeChecksum(long checksum);

    int[] getBuffer();

    boolean isOrderedBefore(ChecksumNode other);

    void setSeed(long seed);

}
