// Stand-in for Minecraft's Vec2f (intermediary class_241): x is the pitch, y the yaw (only y is kept).
package net.minecraft;

public class class_241 {
    public final float field_1342;

    public class_241(float x, float y) { field_1342 = y; }
}
