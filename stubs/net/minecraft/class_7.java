// Stand-in for Minecraft's PathNodeType (intermediary class_7): kinds of path cells mobs weigh.
package net.minecraft;

public enum class_7 {
    field_18, field_4 // water, water border
}
