/*
 * Keeps a persistent set of player UUIDs through class_18. markSeen and clearSeen call method_80
 * only when the set actually changed. method_75 writes the set as a string list under "Seen", and
 * load rebuilds a fresh instance from that list. get fetches the one instance from the overworld's
 * storage under NAME, passing the constructor and load as the factories.
 */
package com.taltezo.thehollow.director;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent record, stored in the overworld's saved data, of which players already saw the intro
 * flash — a single boolean per player UUID.
 */
public final class IntroFlashState extends class_18 {
    private static final String NAME = "thehollow_intro_flash";
    private final Set<UUID> seen = new HashSet<>();

    public boolean hasSeen(UUID id) {
        return seen.contains(id);
    }

    public void markSeen(UUID id) {
        // add returns false for a UUID that is already present, so repeated calls leave the state
        // unchanged.
        if (seen.add(id)) {
            method_80();
        }
    }

    /** Forgets that a player already saw the intro, so it replays. */
    public void clearSeen(UUID id) {
        if (seen.remove(id)) {
            method_80();
        }
    }

    public class_2487 method_75(class_2487 tag, class_7225.class_7874 provider) {
        class_2499 list = new class_2499();
        for (UUID id : seen) {
            // Each entry is stored in UUID.toString form, which is the form load parses back.
            list.add(class_2519.method_23256(id.toString()));
        }
        tag.method_10566("Seen", list);
        return tag;
    }

    public static IntroFlashState load(class_2487 tag, class_7225.class_7874 provider) {
        IntroFlashState state = new IntroFlashState();
        class_2499 list = tag.method_10554("Seen", 8); // 8 == TAG_STRING
        for (int i = 0; i < list.size(); i++) {
            try {
                // Entries that are not valid UUID strings are skipped rather than failing the
                // whole load.
                state.seen.add(UUID.fromString(list.method_10608(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return state;
    }

    public static IntroFlashState get(MinecraftServer server) {
        return (IntroFlashState) server.method_30002().method_17983().method_17924(
                new class_18.class_8645(IntroFlashState::new, IntroFlashState::load, null),
                NAME);
    }
}
