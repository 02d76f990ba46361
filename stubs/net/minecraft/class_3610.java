// Stand-in for Minecraft's FluidState (intermediary class_3610): no fluid, water or lava.
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610(0), WATER = new class_3610(1), LAVA = new class_3610(2);

    private final int kind;

    private class_3610(int kind) { this.kind = kind; }

    public boolean method_15769() { return kind == 0; }
    public boolean isWater() { return kind == 1; }
    public boolean isLava() { return kind == 2; }
}
