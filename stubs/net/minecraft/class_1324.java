// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): an entity's value of one attribute.
package net.minecraft;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private double base;

    class_1324(class_6880<class_1320> attribute, double base) { this.attribute = attribute; this.base = base; }

    public void method_6192(double value) { base = value; }

    public double getValue() { return attribute.comp_349().clamp(base); }
}
