// Stand-in for Minecraft's AbstractSoundInstance (intermediary class_1102).
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected float field_5442 = 1.0F; // volume
    protected float field_5441 = 1.0F; // pitch
    protected double field_5439; // x
    protected double field_5450; // y
    protected double field_5449; // z
    protected boolean field_5446; // repeat
    protected int field_5451; // repeatDelay
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476; // attenuationType
    protected boolean field_18936; // relative

    /** random would pick one of the event's sound files; each event has one here, so it is not kept. */
    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.id = sound.getId();
        this.category = category;
    }

    @Override public class_2960 method_4775() { return id; }
    @Override public class_3419 method_4774() { return category; }
    @Override public boolean method_4785() { return false; }
    @Override public float getVolume() { return field_5442; }
    @Override public float getPitch() { return field_5441; }
    @Override public boolean isRepeatable() { return field_5446; }
}
