package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Globale cooldown tussen scare-<em>events</em>, per speler bijgehouden
 * ({@code eventGlobalGapTicks}); voorkomt dat er meerdere achter elkaar vallen.
 */
public final class EventGate {
    private EventGate() {}

    private static final Map<UUID, Long> until = new HashMap<>();

    public static boolean ready(UUID player, long dayTime) {
        Long u = until.get(player);
        // A player without an entry is always ready.
        return u == null || dayTime >= u;
    }

    public static void note(UUID player, long dayTime) {
        // Negative gaps are clamped to 0. The caller's dayTime is the base, so ready and note must
        // use the same clock.
        until.put(player, dayTime + Math.max(0, HollowConfig.get().eventGlobalGapTicks));
    }
}
