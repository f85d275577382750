package me.frep.vulcan.spigot.check.impl.player.invalid;

import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(name = "Invalid", type = 'I', complexType = "Invalid Y movement", description = "Impossible Y change.")
public class InvalidI extends AbstractCheck {
    private static final String[] messages;

    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0007';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            // each character is XORed with a rotating key
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (119 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= encodedLength) {
                break;
            }
            // the next part's length is stored in front of it
            partLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public InvalidI(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long key = (Long) args[1];
        long packetKey = key ^ 0x501b1e081963L;
        long playerKey = key ^ 0x23c80c1ae59eL;
        long exemptKey = key ^ 0x15902c0f02ebL;
        long failKey = key ^ 0x218edff24d49L;
        long bufferKey = key ^ 0x396c2b9cf09aL;
        String[] flags = InvalidJ.getFlags();

        boolean result = packet.isFlying(new Object[]{packetKey});
        if (flags != null) {
            if (!result) {
                return;
            }
            result = shouldIgnore(new Object[0]);
        }
        if (result) {
            return;
        }

        Object[] processorArgs = new Object[0];
        if (flags != null) {
            if (key <= 0L) {
                processorArgs = flags;
            } else {
                Player player = data.getPlayer(new Object[0]);
                if (PlayerUtil.isExempt(new Object[]{playerKey, player})) {
                    return;
                }
            }
        }

        double deltaY = data.getPositionProcessor(processorArgs).getDeltaY(new Object[0]);
        int explosionTicks = data.getPositionProcessor(new Object[0]).getExplosionTicks(new Object[0]);
        int slimeTicks = data.getActionProcessor(new Object[0]).getSlimeTicks(new Object[0]);
        if (flags != null) {
            slimeTicks = slimeTicks < 20 ? 1 : 0;
        }
        int attackTicks = data.getPositionProcessor(new Object[0]).getAttackTicks(new Object[0]);
        if (flags != null) {
            attackTicks = attackTicks < 40 ? 1 : 0;
        }
        int velocityTicks = data.getActionProcessor(new Object[0]).getVelocityTicks(new Object[0]);
        if (flags != null) {
            velocityTicks = velocityTicks < 100 ? 1 : 0;
        }
        int flightTicks = data.getActionProcessor(new Object[0]).getFlightTicks(new Object[0]);
        if (flags != null) {
            flightTicks = flightTicks < 30 ? 1 : 0;
        }
        int jumpBoostTicks = data.getActionProcessor(new Object[0]).getJumpBoostTicks(new Object[0]);
        if (flags != null) {
            jumpBoostTicks = jumpBoostTicks < 200 ? 1 : 0;
        }

        boolean possibleYExplosion = isExempt(new Object[]{new ExemptType[]{ExemptType.FIREBALL}, exemptKey});
        boolean vehicle = isExempt(new Object[]{new ExemptType[]{ExemptType.VEHICLE}, exemptKey});
        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED, ExemptType.TELEPORT, ExemptType.RIPTIDE, ExemptType.HONEY, ExemptType.GLIDING,
                ExemptType.LEVITATION, ExemptType.SLAB, ExemptType.STAIRS, ExemptType.FLIGHT, ExemptType.JUMP_BOOST_RAN_OUT,
                ExemptType.ELYTRA, ExemptType.BUBBLE_COLUMN, ExemptType.WALL, ExemptType.CREATIVE, ExemptType.SHULKER_BOX,
                ExemptType.STAIRS, ExemptType.ANVIL, ExemptType.SLIME, ExemptType.PISTON, ExemptType.TURTLE_EGG,
                ExemptType.DOOR, ExemptType.DEATH, ExemptType.ENDER_PEARL, ExemptType.PLACED_SLIME,
                ExemptType.BUKKIT_VELOCITY, ExemptType.CHORUS_FRUIT, ExemptType.MYTHIC_MOB, ExemptType.BLOCK_BREAK,
                ExemptType.FISHING_ROD, ExemptType.SLEEPING, ExemptType.SHULKER}, exemptKey});

        double max = 1.25;
        // each step checks the previously fetched value, then fetches the next one
        int current = flightTicks;
        if (key >= 0L && flags != null) {
            if (current != 0) {
                max += 0.4F;
            }
            current = possibleYExplosion ? 1 : 0;
        }
        if (key >= 0L && flags != null) {
            if (current != 0) {
                max += 0.5;
            }
            current = isExempt(new Object[]{new ExemptType[]{ExemptType.BOAT}, exemptKey}) ? 1 : 0;
        }
        if (key > 0L && flags != null) {
            if (current != 0) {
                max += 0.125;
            }
            current = isExempt(new Object[]{new ExemptType[]{ExemptType.SKULL}, exemptKey}) ? 1 : 0;
        }
        if (key > 0L && flags != null) {
            if (current != 0) {
                max += 0.1;
            }
            current = data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]) ? 1 : 0;
        }
        if (key >= 0L && flags != null) {
            if (current != 0) {
                max += 0.3;
            }
            current = data.getActionProcessor(new Object[0]).getBounceTicks(new Object[0]);
        }
        if (key > 0L && flags != null) {
            if (current < 20) {
                max += 0.15F;
            }
            current = data.getActionProcessor(new Object[0]).isInWater(new Object[0]) ? 1 : 0;
        }
        if (key > 0L && flags != null) {
            if (current != 0) {
                max += data.getActionProcessor(new Object[0]).getLadderTicks(new Object[0]) * 0.125F;
            }
            current = isExempt(new Object[]{new ExemptType[]{ExemptType.FENCE}, exemptKey}) ? 1 : 0;
        }
        if (key >= 0L && flags != null) {
            if (current != 0) {
                max += 0.25;
            }
            current = explosionTicks;
        }

        decision: {
            if (key >= 0L && flags != null) {
                if (current <= 0) {
                    break decision;
                }
                current = deltaY > max ? 1 : deltaY == max ? 0 : -1;
            }
            if (key >= 0L && flags != null) {
                if (current <= 0) {
                    break decision;
                }
                current = slimeTicks;
            }
            if (key > 0L && flags != null) {
                if (current != 0) {
                    break decision;
                }
                current = exempt ? 1 : 0;
            }
            if (key > 0L && flags != null) {
                if (current != 0) {
                    break decision;
                }
                current = attackTicks;
            }
            if (key > 0L && flags != null) {
                if (current != 0) {
                    break decision;
                }
                current = velocityTicks;
            }
            if (key > 0L && flags != null) {
                if (current != 0) {
                    break decision;
                }
                current = jumpBoostTicks;
            }

            Object[] failArgs;
            fail: {
                compare: {
                    if (key >= 0L) {
                        if (flags != null) {
                            if (current != 0) {
                                break decision;
                            }
                            current = vehicle ? 1 : 0;
                        }
                        if (key <= 0L) {
                            break compare;
                        }
                    }
                    if (flags == null) {
                        break compare;
                    }
                    if (current != 0) {
                        break decision;
                    }
                    if (key <= 0L) {
                        failArgs = flags;
                        break fail;
                    }
                    double buffer = increaseBuffer(new Object[]{bufferKey});
                    current = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
                }
                if (key > 0L && current <= 0) {
                    current = deltaY > 2.5 ? 1 : deltaY == 2.5 ? 0 : -1;
                }
                if (current <= 0) {
                    return;
                }
                failArgs = new Object[]{failKey, messages[1] + deltaY + messages[0] + max};
            }
            fail(failArgs);
            if (key <= 0L || flags != null) {
                return;
            }
        }
        decreaseBuffer(new Object[0]);
    }
}
