/*
 * Starts the plug-in once to check what it leaves in the NodeRegistry tables, then tests TableNode
 * against Recorder, a node of another kind that only logs the checksums it is handed. The registry
 * is static, so nodes and tables filled in one test are still there in the next.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

// The runtime tables as the plug-in starts them, then TableNode's rules.
class TableNodeTest {

    /**
     * Expected buffer of the registry node under the key used in the first test, once the plug-in
     * has started.
     */
    private static final int[] TABLE0 = {-52, -61, -20, -3, -25, -37, 3, -39, -9, -24, -24, -34, -49, -17, -44, -36,
        -20, 9, -6, -37, -8, -20, 20, -20, 6, -23, -18, -20, 8, 25, 17, -18, -8, 24, 24, -25, 20, -17, -1, 1, 8, 20, 37,
        20, 18, 34, 39, 20, 23, 18, -9, 36, 52, -2, 17, 2, 37, -6, 44, 9, 25, 49, 61, 6};

    /**
     * Expected contents of the registry's shared table, which the second test also expects in the
     * resolved node's buffer.
     */
    private static final int[] OWN_TABLE = {-13, -26, -29, -8, -18, -12, -26, -48, -36, -24, -52, 8, -45, 13, -46, -37,
        -10, 12, -21, -23, -20, -9, 18, -27, -39, -18, 10, 26, -9, -22, 9, 29, 26, 24, -14, -18, -5, 9, -8, 21, 20, 5,
        23, 18, 36, -9, 8, -12, 14, -9, 27, 22, 37, 18, 9, 48, -5, 45, 9, 12, 46, 5, 52, 39};

    // A node of another kind that records what it is handed.
    private static class Recorder implements ChecksumNode {

        private final List<Long> checksums = new ArrayList<>();

        private ChecksumNode next;

        @Override
        public void attachNext(ChecksumNode next) {
            this.next = next;
        }

        @Override
        public long computeChecksum(long checksum) {
            // Logs and returns 0 without passing on, so a chain ends here.
            checksums.add(checksum);
            return 0;
        }

        @Override
        public int[] getBuffer() {
            return new int[64];
        }

        @Override
        public boolean isOrderedBefore(ChecksumNode other) {
            return false;
        }

        @Override
        public void setSeed(long seed) {
        }
    }

    @Test
    void enablingThePlugInFillsTheTables() throws Exception {
        // Creating a StandInServer enables the plug-in; the tables are static, so stopping it
        // leaves them filled.
        new StandInServer().stop();
        assertArrayEquals(TABLE0, NodeRegistry.findOrCreate(2720738301275869245L).getBuffer());
        assertArrayEquals(OWN_TABLE, NodeRegistry.table);
    }

    @Test
    void computeChecksumReturnsTheResolvedChecksumBeforeCopyingAndRunsTheNext() {
        TableNode node = new TableNode();
        Recorder next = new Recorder();
        node.attachNext(next);
        ChecksumNode resolved = NodeRegistry.findOrCreate(11L);
        // Taken first: the asserts show the node returns this same value and leaves the resolved
        // buffer equal to OWN_TABLE.
        long before = resolved.computeChecksum(11L);

        assertEquals(before, node.computeChecksum(11L));
        assertArrayEquals(OWN_TABLE, resolved.getBuffer());
        // The next node receives the original input, 11, not the resolved result.
        assertEquals(List.of(11L), next.checksums);
    }

    @Test
    void attachNextIgnoresItselfAndAppendsAtTheEnd() {
        TableNode node = new TableNode();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Attaching the node to itself is ignored, and each later node goes to the end of the
        // chain rather than replacing the first.
        node.attachNext(node);
        node.attachNext(first);
        node.attachNext(second);
        assertSame(second, first.next);
        assertNull(second.next);
        // Only first sees 12, because a Recorder does not forward to its own next.
        node.computeChecksum(12L);
        assertEquals(List.of(12L), first.checksums);
    }

    @Test
    void isOrderedBeforeHoldsForItselfByIdentityForTableNodesAndNeverForOthers() {
        TableNode a = new TableNode();
        TableNode b = new TableNode();
        assertTrue(a.isOrderedBefore(a));
        assertEquals(System.identityHashCode(a) <= System.identityHashCode(b), a.isOrderedBefore(b));
        assertEquals(System.identityHashCode(b) <= System.identityHashCode(a), b.isOrderedBefore(a));
        // Compared with a Recorder the answer is false; compared with itself, true.
        assertFalse(a.isOrderedBefore(new Recorder()));
    }

    @Test
    void resolveReturnsTheEarlierMappingOrTheInstance() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        // Two new recorders give a TableNode; passing b first afterwards gives back a, and two
        // other new recorders give that same TableNode again.
        ChecksumNode instance = TableNode.resolve(a, b);
        assertTrue(instance instanceof TableNode);
        assertSame(a, TableNode.resolve(b, new Recorder()));
        assertSame(instance, TableNode.resolve(new Recorder(), new Recorder()));
    }
}
