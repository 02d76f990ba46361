/*
 * Registers the mod's sound events and keeps each returned registry holder in a static field.
 * register must run once before any field is read, since every field is null until then. The path
 * passed to create becomes the id in the mod's namespace, and the sound event is created with that
 * same id.
 */
package com.taltezo.thehollow.registry;

import com.taltezo.thehollow.TheHollow;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Custom sound events, registered under the mod's namespace.
 */
public final class ModSounds {

    public static class_6880.class_6883<class_3414> DIG_DISTANT,
            DIG_CLOSE;
    public static class_6880.class_6883<class_3414> IMPACT,
            SNARL,
            STEP,
            RUMBLE,
            JUMPSCARE,
            ENTITY_LAUGH,
            JUMPSCARE_FINAL,
            SCARED_USER;
    /** Spawn sound variants, registered as hollow.spawn_1 .. hollow.spawn_N. */
    public static class_6880.class_6883<class_3414>[] SPAWN;
    public static class_6880.class_6883<class_3414> HEARTBEAT,
            BREATHING,
            SCARY_PIANO,
            I_SAW_SOMETHING,
            SCARY_CAVE,
            BEHIND_YOU,
            DEEP_COUNTDOWN;

    /**
     * Sets both the length of SPAWN and the number of spawn ids. With 3, the ids run from
     * hollow.spawn_1 to hollow.spawn_3.
     */
    public static final int SPAWN_VARIANTS = 3;

    private ModSounds() {
    }

    public static void register() {
        DIG_DISTANT = create("hollow.dig_distant");
        DIG_CLOSE = create("hollow.dig_close");
        IMPACT = create("hollow.impact");
        SNARL = create("hollow.snarl");
        STEP = create("hollow.step");
        RUMBLE = create("hollow.rumble");
        JUMPSCARE = create("hollow.jumpscare");
        ENTITY_LAUGH = create("hollow.entity_laugh");
        JUMPSCARE_FINAL = create("hollow.jumpscare_final");
        SCARED_USER = create("hollow.scared_user");
        HEARTBEAT = create("hollow.heartbeat");
        BREATHING = create("hollow.breathing");
        SCARY_PIANO = create("hollow.scarypiano");
        I_SAW_SOMETHING = create("hollow.isawsomething");
        SCARY_CAVE = create("hollow.scarycavesound");
        BEHIND_YOU = create("hollow.behindyou");
        DEEP_COUNTDOWN = create("hollow.deepcountdown");
        // Java cannot create an array of a generic type, so a raw array is allocated and assigned
        // without a type check.
        SPAWN = new class_6880.class_6883[SPAWN_VARIANTS];
        for (int i = 0; i < SPAWN_VARIANTS; i++) {
            // Adding 1 makes the names one-based, so i = 0 registers hollow.spawn_1.
            SPAWN[i] = create("hollow.spawn_" + (i + 1));
        }
    }

    private static class_6880.class_6883<class_3414> create(String path) {
        class_2960 id = TheHollow.id(path);
        // Registers the event in the sound event registry under id and returns a holder that
        // refers to that registry entry.
        return class_2378.method_47985(
                class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
