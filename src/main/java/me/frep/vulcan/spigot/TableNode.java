package me.frep.vulcan.spigot;

import java.util.concurrent.ConcurrentHashMap;

public class TableNode implements ChecksumNode
{

    private static boolean enabled;
    /**
     * Created when the class loads, so the constructor's registry call runs then. The static
     * resolve always goes through this one instance.
     */
    private static TableNode instance = new TableNode();

    private ConcurrentHashMap encryptedStrings = new ConcurrentHashMap();

    private long stamp;

    private int[] table;

    private ChecksumNode next;

    public TableNode()
    {
        fillStringTable();

        table = new int[64];
        table[ 0] = (int)-13;
        table[ 1] = (int)-26;
        table[ 2] = (int)-29;
        table[ 3] = (int) -8;
        table[ 4] = (int)-18;
        table[ 5] = (int)-12;
        table[ 6] = (int)-26;
        table[ 7] = (int)-48;
        table[ 8] = (int)-36;
        table[ 9] = (int)-24;
        table[10] = (int)-52;
        table[11] = (int)  8;
        table[12] = (int)-45;
        table[13] = (int) 13;
        table[14] = (int)-46;
        table[15] = (int)-37;
        table[16] = (int)-10;
        table[17] = (int) 12;
        table[18] = (int)-21;
        table[19] = (int)-23;
        table[20] = (int)-20;
        table[21] = (int) -9;
        table[22] = (int) 18;
        table[23] = (int)-27;
        table[24] = (int)-39;
        table[25] = (int)-18;
        table[26] = (int) 10;
        table[27] = (int) 26;
        table[28] = (int) -9;
        table[29] = (int)-22;
        table[30] = (int)  9;
        table[31] = (int) 29;
        table[32] = (int) 26;
        table[33] = (int) 24;
        table[34] = (int)-14;
        table[35] = (int)-18;
        table[36] = (int) -5;
        table[37] = (int)  9;
        table[38] = (int) -8;
        table[39] = (int) 21;
        table[40] = (int) 20;
        table[41] = (int)  5;
        table[42] = (int) 23;
        table[43] = (int) 18;
        table[44] = (int) 36;
        table[45] = (int) -9;
        table[46] = (int)  8;
        table[47] = (int)-12;
        table[48] = (int) 14;
        table[49] = (int) -9;
        table[50] = (int) 27;
        table[51] = (int) 22;
        table[52] = (int) 37;
        table[53] = (int) 18;
        table[54] = (int)  9;
        table[55] = (int) 48;
        table[56] = (int) -5;
        table[57] = (int) 45;
        table[58] = (int)  9;
        table[59] = (int) 12;
        table[60] = (int) 46;
        table[61] = (int)  5;
        table[62] = (int) 52;
        table[63] = (int) 39;

        // Runs only after all 64 table entries are set.
        NodeRegistry.refresh(this);
    }

    static void setEnabled(boolean enabled)
    {
        TableNode.enabled = enabled;
    }

    static ChecksumNode resolve(ChecksumNode node, ChecksumNode parent)
    {
        return instance.resolveParent(node, parent);
    }

    // Returns the node previously mapped to the given one (or this), then maps parent to node.
    private ChecksumNode resolveParent(ChecksumNode node, ChecksumNode parent)
    {
        ChecksumNode resolved = (ChecksumNode) encryptedStrings.get(node);

        if (resolved == null)
        {
            resolved = this;
        }

        // ConcurrentHashMap rejects null keys and values, so node and parent must both be
        // non-null. A later call with the same parent replaces this mapping.
        encryptedStrings.put(parent, node);

        return resolved;
    }

    void reset()
    {
        fillTables();

        NodeRegistry.initTable(this);
    }

    void update()
    {
        applyUpdate();
    }

    @Override
    public void attachNext(ChecksumNode next)
    {
        // Attaching a node to itself is ignored. Any other node goes to the end of the chain, one
        // recursive call per existing link.
        if (this == next)
        {
            return;
        }

        if (this.next == null)
        {
            this.next = next;
        }
        else
        {
            this.next.attachNext(next);
        }
    }

    @Override
    public long computeChecksum(long checksum)
    {
        ChecksumNode n = NodeRegistry.findOrCreate(checksum);

        long result = n.computeChecksum(checksum);
        int[] buffer = n.getBuffer();
        // Copies all 64 entries into the resolved node's buffer after its checksum is computed, so
        // the copy never changes the returned value. That buffer must hold at least 64 ints, or
        // arraycopy throws.
        System.arraycopy(table, 0, buffer, 0, 64);

        if (next != null)
        {
            // The next node's result is discarded; only the resolved node's checksum is returned.
            next.computeChecksum(checksum);
        }

        return result;
    }

    @Override
    public int[] getBuffer()
    {
        return NodeRegistry.table;
    }

    @Override
    public boolean isOrderedBefore(ChecksumNode other)
    {
        // A node counts as ordered before itself. Other node types never count as ordered before
        // it.
        if (this == other)
        {
            return true;
        }

        // Instances of this class are ordered by identity hash code.
        if (other instanceof TableNode)
        {
            return System.identityHashCode(this) - System.identityHashCode(other) <= 0;
        }

        return false;
    }

    @Override
    public void setSeed(long seed)
    {
        this.stamp = seed;
    }

}
