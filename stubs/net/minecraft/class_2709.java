// Stand-in for Minecraft's PositionFlag (intermediary class_2709): a teleport coordinate given relative to the current one.
package net.minecraft;

public enum class_2709 {
    field_12400, field_12398, field_12403 // x, y, z
}
