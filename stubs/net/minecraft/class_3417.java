// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the vanilla sounds the mod plays.
package net.minecraft;

/**
 * Holds only the sounds listed here; Minecraft's SoundEvents defines every vanilla sound,
 * registered the same way under the minecraft namespace.
 */
public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_14982 = reg("block.chest.open");
    public static final class_3414 field_14823 = reg("block.chest.close");
    public static final class_3414 field_15102 = reg("block.fire.extinguish");
    public static final class_3414 field_14574 = reg("block.stone.place");
    public static final class_3414 field_14921 = reg("block.grass.step");
    public static final class_3414 field_14798 = reg("block.gravel.step");
    public static final class_3414 field_15053 = reg("block.wood.step");
    public static final class_3414 field_28605 = reg("block.deepslate.step");
    public static final class_3414 field_15026 = reg("block.stone.break");
    public static final class_3414 field_15215 = reg("block.wood.break");
    public static final class_3414 field_15211 = reg("block.gravel.break");
    public static final class_3414 field_20614 = reg("entity.generic.eat");
    public static final class_3414 field_14865 = reg("entity.lightning_bolt.thunder");
    public static final class_3414 field_14956 = reg("entity.lightning_bolt.impact");

    static void init() {}

    private static class_3414 reg(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
