// Stand-in for Minecraft's SoundInstance (intermediary class_1113) with its AttenuationType (class_1114).
package net.minecraft;

public interface class_1113 {
    /** getId: the sound event's id. */
    class_2960 method_4775();

    /** getCategory */
    class_3419 method_4774();

    /** shouldAlwaysPlay: start even when the volume is zero. */
    boolean method_4785();

    float getVolume();
    float getPitch();
    boolean isRepeatable();

    /** Stand-in for SoundInstance.AttenuationType. */
    enum class_1114 {
        /** NONE: same loudness everywhere. */
        field_5478,
        /** LINEAR: fades with distance. */
        field_5476
    }
}
