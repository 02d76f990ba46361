// Stand-in for Minecraft's PlayerRemoveS2CPacket (intermediary class_7828): rows leaving the TAB list.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public record class_7828(List<UUID> profileIds) implements class_2596 {
    @Override public String toString() { return "player list remove " + profileIds; }
}
