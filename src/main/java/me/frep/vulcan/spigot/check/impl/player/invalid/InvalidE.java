package me.frep.vulcan.spigot.check.impl.player.invalid;

import me.frep.vulcan.spigot.CheckData;
import me.frep.vulcan.spigot.MovementType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'E',
    complexType = "X/Z", description = "Too large X/Z-Axis movement.")
public class InvalidE extends AbstractCheck {

    // text put in front of the value when flagging, stored XOR-encoded
    private static final String suffix;

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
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
        } while (index < chars.length);
        suffix = new String(chars).intern();
    }

    public InvalidE(final CheckData checkData) {
        super(checkData);
    }

    @Override
    public void check(Object[] obj) {
        final PlayerData playerData = (PlayerData) obj[0];
        final long timestamp = (long) obj[1];
        if (!playerData.test(new Object[]{timestamp ^ 0x501b1e081963L}))
            return;

        if (checkExempt(new Object[0]))
            return;

        if (isValidState(new Object[0]))
            return;

        final double deltaXZ = data.getMovement(new Object[0]).getDeltaXZ(new Object[0]);

        final boolean exempt = containsFlag(new Object[]{new MovementType[]{MovementType.TELEPORT, MovementType.RIPTIDE, MovementType.GLIDING,
            MovementType.ATTRIBUTE_MODIFIER, MovementType.VELOCITY, MovementType.JOINED,
            MovementType.FLIGHT, MovementType.CREATIVE, MovementType.VEHICLE, MovementType.WORLD_CHANGE,
            MovementType.DOLPHINS_GRACE, MovementType.SOUL_SPEED, MovementType.CHORUS_FRUIT,
            MovementType.RIPTIDE, MovementType.SLEEPING, MovementType.LEVITATION, MovementType.ENDER_PEARL,
            MovementType.ENTITY_CRAM_FIX, MovementType.HIGH_SPEED, MovementType.SHULKER_BOX,
            MovementType.SHULKER, MovementType.CHUNK}, timestamp ^ 0x15902c0f02ebL});

        if (deltaXZ > 3.5D && deltaXZ < 100.0D && !exempt) {
            if (getDistance(new Object[]{timestamp ^ 0x396c2b9cf09aL}) > THRESHOLD) {
                flag(new Object[]{timestamp ^ 0x218edff24d49L, suffix + deltaXZ});
            }
        } else {
            punish(new Object[0]);
        }
    }
}
