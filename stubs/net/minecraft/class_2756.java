// Stand-in for Minecraft's DoubleBlockHalf (intermediary class_2756): the half of a two-block-high block.
package net.minecraft;

public enum class_2756 {
    field_12609, field_12607;

    @Override public String toString() { return ordinal() == 0 ? "upper" : "lower"; }
}
