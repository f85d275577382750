package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The checks as the stand-in server runs the plug-in: Steve joins, holds the alerts permission and
// makes five ordinary moves, so that his join is out of every exemption's window.
class ChecksTest {

    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer();
        run("join Steve", "set Steve alerts on", "join Alex");
        for (int i = 1; i <= 5; i++) {
            run("move Steve 0 64 " + i * 0.1);
        }
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    private List<String> alerts() {
        return Bukkit.getPlayer("Steve").getMessages();
    }

    private void assertAlert(char type) {
        assertEquals(1, alerts().size(), alerts().toString());
        assertTrue(alerts().get(0).startsWith("Steve failed Invalid (Type " + type + ")"), alerts().get(0));
    }

    @Test
    void invalidEFlagsTwoLargeSidewaysMovesToStaffOnly() {
        run("move Steve 10 64 0.5");
        assertEquals(List.of(), alerts());
        run("move Steve 20 64 0.5");
        assertAlert('E');
        assertEquals(List.of(), Bukkit.getPlayer("Alex").getMessages());
    }

    @Test
    void invalidFFlagsTwoLargeVerticalMoves() {
        // Down, so that Invalid I, which flags rises, stays silent.
        run("move Steve 0 -86 0.5 air", "move Steve 0 -236 0.5 air");
        assertAlert('F');
    }

    @Test
    void invalidIFlagsARiseOutsideAVehicleOnly() {
        run("move Steve 0 67 0.5");
        assertAlert('I');
        run("set Steve vehicle on", "move Steve 0 70 0.5");
        assertAlert('I');
    }

    @Test
    void aTeleportExemptsTheMovesWithinItsWindowOnly() {
        // The teleport is seen on move 5: moves 6 to 9 are exempt, move 10 is not.
        run("teleport Steve 0 64 0.5", "move Steve 10 64 0.5", "move Steve 20 64 0.5", "move Steve 20 64 0.6",
            "move Steve 20 64 0.7");
        assertEquals(List.of(), alerts());
        run("move Steve 30 64 0.7", "move Steve 40 64 0.7");
        assertAlert('E');
    }

    @Test
    void theBypassPermissionSilencesEveryCheck() {
        run("set Steve bypass on", "move Steve 10 64 0.5", "move Steve 20 64 0.5", "move Steve 20 214 0.5 air",
            "move Steve 20 364 0.5 air", "set Steve vehicle on", "move Steve 20 367 0.5");
        assertEquals(List.of(), alerts());
    }

    @Test
    void theBufferFallsByAQuarterEachOrdinaryMove() {
        // 1 after the first large move, back to 0 after four ordinary ones, so the next large move
        // alone does not alert.
        run("move Steve 10 64 0.5", "move Steve 10 64 0.6", "move Steve 10 64 0.7", "move Steve 10 64 0.8",
            "move Steve 10 64 0.9", "move Steve 20 64 0.9");
        assertEquals(List.of(), alerts());
        run("move Steve 30 64 0.9");
        assertAlert('E');
    }
}
