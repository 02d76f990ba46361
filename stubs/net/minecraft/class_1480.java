// Stand-in for Minecraft's WaterCreatureEntity (intermediary class_1480).
package net.minecraft;

public abstract class class_1480 extends class_1308 {
    protected class_1480(class_1299<? extends class_1480> type, class_1937 world) { super(type, world); }
}
