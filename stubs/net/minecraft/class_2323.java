// Stand-in for Minecraft's DoorBlock (intermediary class_2323): a two-block-high door that opens and closes.
package net.minecraft;

public class class_2323 extends class_2248 {
    private final class_3414 openSound, closeSound;

    /** sound is e.g. "wooden_door" for block.wooden_door.open and .close. */
    class_2323(float hardness, class_2498 sounds, String sound) {
        super(hardness, sounds, class_265.cuboid(0, 0, 13, 16, 16, 16), 0,
                class_2741.field_12481, class_2741.field_12537, class_2741.field_12533);
        openSound = class_3414.method_47908(class_2960.method_60655("minecraft", "block." + sound + ".open"));
        closeSound = class_3414.method_47908(class_2960.method_60655("minecraft", "block." + sound + ".close"));
    }

    /** Opens or closes both halves of the door at pos and plays the door sound. */
    public void method_10033(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
        if (!state.method_27852(this) || state.method_11654(class_2741.field_12537) == open) return;
        world.method_8652(pos, state.method_11657(class_2741.field_12537, open), 10);
        class_2756 half = state.method_11654(class_2741.field_12533);
        class_2338 otherPos = half == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
        class_2680 other = world.method_8320(otherPos);
        if (other.method_27852(this) && other.method_11654(class_2741.field_12533) != half)
            world.method_8652(otherPos, other.method_11657(class_2741.field_12537, open), 10);
        world.method_8396(entity instanceof class_1657 p ? p : null, pos, open ? openSound : closeSound,
                class_3419.field_15245, 1.0F, world.field_9229.method_43057() * 0.1F + 0.9F);
    }
}
