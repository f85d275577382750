package me.frep.vulcan.spigot;

import java.util.concurrent.ConcurrentHashMap;

// Holds the shared table and one node for each key, each with a 64-entry table of its own.
public class NodeRegistry
{

    // The shared table that TableNode.getBuffer hands out.
    static final int[] table = new int[64];

    private static final ConcurrentHashMap<Long, ChecksumNode> nodes = new ConcurrentHashMap<>();

    static ChecksumNode findOrCreate(long key)
    {
        return nodes.computeIfAbsent(key, k -> new Node());
    }

    // Called by the constructor once the node's 64 entries are set: reset fills the registry's
    // tables.
    static void refresh(TableNode node)
    {
        node.reset();
    }

    // Called by reset after the tables are filled.
    static void initTable(TableNode node)
    {
        node.update();
    }

    private static class Node implements ChecksumNode
    {

        private final int[] table = new int[64];

        private long seed;

        private ChecksumNode next;

        @Override
        public void attachNext(ChecksumNode next)
        {
            this.next = next;
        }

        // Folds the seed and the 64 entries into the given checksum, then hands it down the chain.
        @Override
        public long computeChecksum(long checksum)
        {
            long result = checksum ^ seed;

            for (int value : table)
            {
                result = result * 31 + value;
            }

            return next == null ? result : next.computeChecksum(result);
        }

        @Override
        public int[] getBuffer()
        {
            return table;
        }

        @Override
        public boolean isOrderedBefore(ChecksumNode other)
        {
            return System.identityHashCode(this) <= System.identityHashCode(other);
        }

        @Override
        public void setSeed(long seed)
        {
            this.seed = seed;
        }

    }

}
