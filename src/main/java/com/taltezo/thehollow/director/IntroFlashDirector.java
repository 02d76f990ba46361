package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Toont elke speler eenmalig, na een vertraging, een flash van De Hollow
 * ({@link FlashDirector#spawnFlash}); {@link IntroFlashState} onthoudt wie hem al heeft gehad.
 */
public final class IntroFlashDirector {

    private IntroFlashDirector() {}

    /** Spelers die op hun intro-flash wachten, met de tick waarop die moet afgaan. */
    private static final Map<UUID, Long> pending = new HashMap<>();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        // While disabled, pending entries are kept. Overdue ones fire on the first tick after
        // re-enabling.
        if (!c.introFlashEnabled) {
            return;
        }
        if (server.method_3760().method_14571().isEmpty()) {
            return;
        }
        long now = server.method_3780();
        IntroFlashState state = IntroFlashState.get(server);

        for (class_3222 p : server.method_3760().method_14571()) {
            UUID id = p.method_5667();
            if (state.hasSeen(id)) continue;
            Long fireAt = pending.get(id);
            if (fireAt == null) {
                // Seconds are multiplied by 20L, a long, so a large delay can't overflow int.
                pending.put(id, now + c.introFlashDelaySeconds * 20L);
                continue;
            }
            if (now < fireAt) continue;
            // Ook als de speler op dat moment dood of toeschouwer is, geldt de flash als gezien.
            if (p.method_5805() && !p.method_7325()) FlashDirector.spawnFlash(p.method_51469(), p, c, false);
            // The entry is cleared and marked seen whether or not the flash was shown.
            pending.remove(id);
            state.markSeen(id);
        }

        // Wachtende spelers die niet meer online zijn vergeten.
        if (!pending.isEmpty()) {
            Iterator<UUID> it = pending.keySet().iterator();
            while (it.hasNext()) {
                if (server.method_3760().method_14602(it.next()) == null) it.remove();
            }
        }
    }

    /** Zet de intro-flash voor een speler terug, zodat hij hem opnieuw krijgt. */
    public static void reset(MinecraftServer server, UUID id) {
        // Both the pending entry and the seen mark are cleared, so a new delay starts on the next
        // tick.
        pending.remove(id);
        IntroFlashState.get(server).clearSeen(id);
    }
}
