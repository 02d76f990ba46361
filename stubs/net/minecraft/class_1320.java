// Stand-in for Minecraft's EntityAttribute (intermediary class_1320): a value kind with default and range.
package net.minecraft;

public class class_1320 {
    private final String name;
    final double min, max;

    class_1320(String name, double min, double max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    double clamp(double v) { return Double.isNaN(v) ? min : Math.min(Math.max(v, min), max); }

    @Override public String toString() { return name; }
}
