// Stand-in for Minecraft's ClearTitleS2CPacket (intermediary class_5888): hides the title (and resets its timing).
package net.minecraft;

public record class_5888(boolean reset) implements class_2596 {
    @Override public String toString() { return "clear title" + (reset ? " and reset" : ""); }
}
