// Stand-in for Minecraft's Registries (intermediary class_7923): the game's registries.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_7922<class_2248> field_41175 = new class_7922<>("air");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air");
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("pig");
    public static final class_2378<class_3414> field_41172 = new class_2378<>();

    static {
        // Loading these fills the registries with the vanilla blocks and sounds.
        class_2246.init();
        class_3417.init();
    }
}
