// Stand-in for Minecraft's TitleFadeS2CPacket (intermediary class_5905): title timing in ticks.
package net.minecraft;

public record class_5905(int fadeIn, int stay, int fadeOut) implements class_2596 {
    @Override public String toString() { return "title timing: fade in " + fadeIn + ", stay " + stay + ", fade out " + fadeOut; }
}
