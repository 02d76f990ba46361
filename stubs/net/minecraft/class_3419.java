// Stand-in for Minecraft's SoundCategory (intermediary class_3419).
package net.minecraft;

/**
 * Only seven categories here; Minecraft's SoundCategory also has music, records and neutral, so
 * ordinals differ.
 */
public enum class_3419 {
    field_15250, field_15252, field_15245, field_15251, field_15248, field_15256, field_15246;

    @Override public String toString() { return new String[]{"master", "weather", "blocks", "hostile", "players", "ambient", "voice"}[ordinal()]; }
}
