// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the status effects the mod applies.
package net.minecraft;

/**
 * Declares only five of Minecraft's status effects, while the real class defines many more.
 */
public final class class_1294 {
    private class_1294() {}

    public static final class_6880<class_1291> field_5909 = of("slowness");
    public static final class_6880<class_1291> field_5916 = of("nausea");
    public static final class_6880<class_1291> field_5918 = of("fire_resistance");
    public static final class_6880<class_1291> field_5919 = of("blindness");
    public static final class_6880<class_1291> field_38092 = of("darkness");

    private static class_6880<class_1291> of(String name) {
        return new class_6880.class_6883<>(class_2960.method_60655("minecraft", name), new class_1291(name));
    }
}
