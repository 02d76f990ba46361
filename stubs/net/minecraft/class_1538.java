// Stand-in for Minecraft's LightningEntity (intermediary class_1538).
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) { super(type, world); }

    /** A cosmetic bolt only flashes and thunders: no fire, no damage. */
    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }

    /** Strikes on its first tick (thunder, and unless cosmetic fire and damage), then fades. */
    @Override
    public void tick() {
        class_1937 w = method_37908();
        if (field_6012 == 0) {
            w.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14865, class_3419.field_15252,
                    10000.0F, 0.8F + w.field_9229.method_43057() * 0.2F);
            w.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14956, class_3419.field_15252,
                    2.0F, 0.5F + w.field_9229.method_43057() * 0.2F);
            if (!cosmetic) {
                class_2338 pos = method_24515();
                if (w.method_8320(pos).method_26215()) w.method_8652(pos, class_2246.field_10036.method_9564(), 3);
                for (class_1309 e : w.method_8390(class_1309.class, method_5829().method_1014(3), class_1297::method_5805))
                    e.method_5643(w.method_48963().lightningBolt(), 5.0F);
            }
        }
        if (++field_6012 > 2) method_31472();
    }
}
