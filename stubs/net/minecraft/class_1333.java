// Stand-in for Minecraft's LookControl (intermediary class_1333): turns a mob's head toward a point.
package net.minecraft;

public class class_1333 {
    private final class_1308 mob;
    private double x, y, z;
    private int lookTicks;

    public class_1333(class_1308 mob) { this.mob = mob; }

    /** Looks at the point for the next two ticks. */
    public void method_20248(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        lookTicks = 2;
    }

    /** Turns the head up to 10 degrees (pitch 40) per tick toward the point, else back to the body. */
    public void tick() {
        if (lookTicks > 0) {
            lookTicks--;
            double dx = x - mob.method_23317(), dy = y - mob.method_23320(), dz = z - mob.method_23321();
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            mob.field_6241 = class_3532.method_15388(mob.field_6241, yaw, 10.0F);
            mob.method_36457(class_3532.method_15388(mob.method_36455(), pitch, 40.0F));
        } else {
            mob.field_6241 = class_3532.method_15388(mob.field_6241, mob.field_6283, 10.0F);
        }
    }
}
