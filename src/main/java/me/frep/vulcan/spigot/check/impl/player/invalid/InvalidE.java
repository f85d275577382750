/*
 * Flags a player whose horizontal movement in one flying packet is larger than 3.5 but smaller
 * than 100, and uses a buffer so that lone spikes do not fail at once. handle runs per packet and
 * returns early for packets that are not flying, for ignored players and for valid states. It then
 * reads the horizontal delta from the position processor and checks a list of exemptions. It
 * either raises the buffer, failing once the buffer passes maxBuffer, or lowers it, and the fail
 * message is the static prefix followed by the delta.
 */
package me.frep.vulcan.spigot.check.impl.player.invalid;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'E',
    complexType = "X/Z", description = "Too large X/Z-Axis movement.")
public class InvalidE extends AbstractCheck {

    // text put in front of the value when flagging, stored XOR-encoded
    private static final String prefix;

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        // Each char is XORed with 94 combined with a key picked by its index modulo 7, so the keys
        // repeat every seven chars.
        while (index < chars.length) {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ key));
            index++;
        }
        prefix = new String(chars).intern();
    }

    public InvalidE(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] obj) {
        final Packet packet = (Packet) obj[0];
        final long timestamp = (long) obj[1];
        // Every call below that takes a time value passes the packet timestamp XORed with its own
        // fixed constant.
        if (!packet.isFlying(new Object[]{timestamp ^ 0x501b1e081963L}))
            return;

        if (shouldIgnore(new Object[0]))
            return;

        if (isValidState(new Object[0]))
            return;

        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        // If any listed condition applies, the move counts as exempt and takes the else branch.
        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.TELEPORT, ExemptType.RIPTIDE, ExemptType.GLIDING,
            ExemptType.ATTRIBUTE_MODIFIER, ExemptType.VELOCITY, ExemptType.JOINED,
            ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.VEHICLE, ExemptType.WORLD_CHANGE,
            ExemptType.DOLPHINS_GRACE, ExemptType.SOUL_SPEED, ExemptType.CHORUS_FRUIT,
            ExemptType.RIPTIDE, ExemptType.SLEEPING, ExemptType.LEVITATION, ExemptType.ENDER_PEARL,
            ExemptType.ENTITY_CRAM_FIX, ExemptType.HIGH_SPEED, ExemptType.SHULKER_BOX,
            ExemptType.SHULKER, ExemptType.CHUNK}, timestamp ^ 0x15902c0f02ebL});

        // Both bounds are strict. A delta of 4.2 with no exemption raises the buffer, while
        // exactly 3.5, 2.0 or 150 all lower it.
        if (deltaXZ > 3.5D && deltaXZ < 100.0D && !exempt) {
            if (increaseBuffer(new Object[]{timestamp ^ 0x396c2b9cf09aL}) > maxBuffer) {
                fail(new Object[]{timestamp ^ 0x218edff24d49L, prefix + deltaXZ});
            }
        } else {
            // Clean, exempt and out-of-range moves all decay the buffer, so only a run of suspect
            // moves reaches maxBuffer.
            decreaseBuffer(new Object[0]);
        }
    }
}
