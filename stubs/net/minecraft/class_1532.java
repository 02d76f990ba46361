// Stand-in for Minecraft's LeashKnotEntity (intermediary class_1532): the knot a leash ties to a fence.
package net.minecraft;

public class class_1532 extends class_1297 {
    public class_1532(class_1299<? extends class_1532> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    /** The knot on the fence at pos, spawning a new one when there is none yet. */
    public static class_1532 method_6932(class_1937 world, class_2338 pos) {
        for (class_1532 k : world.method_8390(class_1532.class, new class_238(pos), k -> k.method_24515().equals(pos))) return k;
        class_1532 k = class_1299.field_6138.method_5883(world);
        k.setPosition(pos.method_10263() + 0.5, pos.method_10264() + 0.375, pos.method_10260() + 0.5);
        world.method_8649(k);
        return k;
    }

    /** The knot falls off when its fence is gone. */
    @Override
    public void tick() {
        if (method_37908().method_8320(method_24515()).method_26215()) method_31472();
        else super.tick();
    }
}
