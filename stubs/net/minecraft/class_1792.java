// Stand-in for Minecraft's Item (intermediary class_1792) with Item.Settings (class_1793).
package net.minecraft;

public class class_1792 implements class_1935 {
    /** The settings hold nothing the mod changes, so an item keeps none of them. */
    public class_1792(class_1793 settings) {
    }

    @Override
    public class_1792 asItem() {
        return this;
    }

    /** Stand-in for Item.Settings; the mod uses the defaults. */
    public static class class_1793 {
    }
}
