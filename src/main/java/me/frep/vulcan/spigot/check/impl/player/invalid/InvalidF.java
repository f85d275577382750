/*
 * Flags a player whose vertical change in one flying packet is more than 100 in either direction,
 * unless they died, just joined, teleported or changed world. handle follows the same path as the
 * horizontal check: it returns early for packets that are not flying and for ignored players, then
 * reads the Y delta from the position processor. It raises the buffer on a suspect move and fails
 * once the buffer passes maxBuffer, otherwise it lowers the buffer.
 */
package me.frep.vulcan.spigot.check.impl.player.invalid;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'F',
    complexType = "Spoofed Y", description = "Impossible Y-axis change.")
public class InvalidF extends AbstractCheck {

    // text put in front of the value when flagging, stored XOR-encoded
    private static final String prefix;

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 35;
                    break;
                default:
                    key = 127;
                    break;
            }
            // The keys cycle by index modulo 7 and are each combined with 23 before XORing the
            // char.
            chars[index] = (char) (chars[index] ^ (23 ^ key));
            index++;
        }
        prefix = new String(chars).intern();
    }

    public InvalidF(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] obj) {
        final Packet packet = (Packet) obj[0];
        final long timestamp = (long) obj[1];

        if (!packet.isFlying(new Object[]{timestamp ^ 0x501b1e081963L}))
            return;

        if (shouldIgnore(new Object[0]))
            return;

        // deltaY is signed, so a fall gives a negative value.
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.DEATH, ExemptType.JOINED, ExemptType.TELEPORT,
            ExemptType.WORLD_CHANGE}, timestamp ^ 0x15902c0f02ebL});

        // Because of Math.abs, both -120 and 120 count, but 99.9 does not. Unlike the horizontal
        // check, there is no upper bound.
        if (Math.abs(deltaY) > 100.0 && !exempt) {
            if (increaseBuffer(new Object[]{timestamp ^ 0x396c2b9cf09aL}) > maxBuffer) {
                // The message carries the signed deltaY, not its absolute value.
                fail(new Object[]{timestamp ^ 0x218edff24d49L, prefix + deltaY});
            }
        } else {
            // Every move not flagged lowers the buffer, including exempt ones.
            decreaseBuffer(new Object[0]);
        }
    }
}
