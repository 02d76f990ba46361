// Stand-in for Minecraft's ItemGroups (intermediary class_7706): the keys of the creative tabs.
package net.minecraft;

public final class class_7706 {
    private class_7706() {}

    /** SPAWN_EGGS */
    public static final class_5321<class_1761> field_40205 = new class_5321<>(
            class_2960.method_60655("minecraft", "item_group"), class_2960.method_60655("minecraft", "spawn_eggs"));
}
