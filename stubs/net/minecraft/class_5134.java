// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the attributes the mod reads and sets.
package net.minecraft;

public final class class_5134 {
    private class_5134() {}

    public static final class_6880<class_1320> field_23716 = of("generic.max_health", 1.0, 1024.0);
    public static final class_6880<class_1320> field_23717 = of("generic.follow_range", 0.0, 2048.0);
    public static final class_6880<class_1320> field_23718 = of("generic.knockback_resistance", 0.0, 1.0);
    public static final class_6880<class_1320> field_23719 = of("generic.movement_speed", 0.0, 1024.0);
    public static final class_6880<class_1320> field_23721 = of("generic.attack_damage", 0.0, 2048.0);
    public static final class_6880<class_1320> field_23724 = of("generic.armor", 0.0, 30.0);
    public static final class_6880<class_1320> field_23725 = of("generic.armor_toughness", 0.0, 20.0);
    public static final class_6880<class_1320> field_47761 = of("generic.step_height", 0.0, 10.0);
    public static final class_6880<class_1320> field_51578 = of("generic.water_movement_efficiency", 0.0, 1.0);

    /**
     * Builds the entry without registering it and without a default value, unlike Minecraft, which
     * registers each attribute with its default and range.
     */
    private static class_6880<class_1320> of(String name, double min, double max) {
        return new class_6880.class_6883<>(class_2960.method_60655("minecraft", name), new class_1320(name, min, max));
    }
}
