/*
 * Stores, for each player UUID, a pair of values: how many starters remain and a deadline day. The
 * data lives in a map, which method_75 writes as a "Players" list of Id/Rem/Day entries and load
 * rebuilds. get fetches the shared instance from the server's storage under NAME. Only init adds
 * players, and any id it has not added reads as 0 for both values.
 */
package com.taltezo.thehollow.director;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Houdt per speler het aantal resterende starters en de deadline-dag bij.
 * Wordt bij de wereld opgeslagen en overleeft zo een server-herstart.
 */
public final class StarterState extends class_18 {

    /**
     * Storage key used by get; renaming it leaves previously saved data unread.
     */
    private static final String NAME = "thehollow_starter";

    /** UUID -> { resterende starters, deadline-dag }. */
    private final Map<UUID, int[]> data = new HashMap<>();

    public boolean has(UUID id) { return data.containsKey(id); }

    /**
     * An unknown player reads as 0, the same as one with no starters left; use has to tell them
     * apart.
     */
    public int remaining(UUID id) { int[] v = data.get(id); return v == null ? 0 : v[0]; }

    public int deadlineDay(UUID id) { int[] v = data.get(id); return v == null ? 0 : v[1]; }

    public void init(UUID id, int remaining, int deadlineDay) {
        // Replaces any existing entry, so calling init again resets both values.
        data.put(id, new int[]{remaining, deadlineDay});
        method_80();
    }

    public void setRemaining(UUID id, int remaining) {
        int[] v = data.get(id);
        // Skips unknown ids and skips method_80 when the value is unchanged.
        if (v != null && v[0] != remaining) { v[0] = remaining; method_80(); }
    }

    public void decrement(UUID id) {
        int[] v = data.get(id);
        // Floors at zero: at 0 this does nothing, not even method_80.
        if (v != null && v[0] > 0) { v[0]--; method_80(); }
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, int[]> e : data.entrySet()) {
            class_2487 el = new class_2487();
            el.method_25927("Id", e.getKey());
            el.method_10569("Rem", e.getValue()[0]);
            el.method_10569("Day", e.getValue()[1]);
            list.add(el);
        }
        tag.method_10566("Players", list);
        return tag;
    }

    public static StarterState load(class_2487 tag, class_7225.class_7874 registries) {
        StarterState s = new StarterState();
        // Type 10 selects compound entries, matching what method_75 writes.
        class_2499 list = tag.method_10554("Players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 el = list.method_10602(i);
            // Entries without an Id are dropped.
            if (el.method_25928("Id")) {
                s.data.put(el.method_25926("Id"), new int[]{ el.method_10550("Rem"), el.method_10550("Day") });
            }
        }
        return s;
    }

    public static StarterState get(MinecraftServer server) {
        // StarterState::new serves when nothing is stored, and load when saved data exists.
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645(StarterState::new, StarterState::load, null), NAME);
    }
}
