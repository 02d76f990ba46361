package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * De Whisperer: een speler die recent gemined heeft hoort af en toe
 * "Behind You", met een kans op een jumpscare.
 */
public final class WhispererDirector {

    private WhispererDirector() {}

    /** Het moment voor de volgende Whisperer per speler (dagtijd). */
    private static final Map<UUID, Long> nextAllowed = new HashMap<>();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig cfg = HollowConfig.get();
        if (!cfg.whispererEnabled) return;
        long serverTick = server.method_3780();
        // whisperCheckIntervalTicks must be positive.
        if (serverTick % cfg.whisperCheckIntervalTicks != 0) return;

        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325() || p.method_7337()) continue;
            class_3218 world = p.method_51469();
            if (world.method_8597().method_29960()) continue;

            if (!world.method_8597().comp_642()) continue;

            UUID id = p.method_5667();
            // Alleen als de speler recent gemined heeft.
            if (!CaveSoundDirector.minedWithin(id, serverTick, cfg.whisperMiningWindowTicks)) continue;

            long dayTime = world.method_8532();
            Long allowed = nextAllowed.get(id);
            if (allowed != null && dayTime >= allowed) {
                // If the gate is not ready, nextAllowed stays as it is and the whisper is retried
                // on the next check.
                if (!EventGate.ready(id, dayTime)) continue;
                fire(world, p, cfg, dayTime, id);
                // The next moment is planned even when no jumpscare followed.
                nextAllowed.put(id, dayTime + CaveSoundDirector.randDays(world,
                        cfg.whisperPeriodDaysMin, cfg.whisperPeriodDaysMax));
            } else if (allowed == null) {
                // Eerste keer: alleen het volgende moment inplannen.
                nextAllowed.put(id, dayTime + CaveSoundDirector.randDays(world,
                        cfg.whisperPeriodDaysMin, cfg.whisperPeriodDaysMax));
            }
        }
    }

    /** Speelt "Behind You" en rolt de kans op een jumpscare. */
    private static void fire(class_3218 world, class_3222 p, HollowConfig cfg,
                             long dayTime, UUID id) {
        HollowSounds.playBehindYou(p, cfg);
        if (world.field_9229.method_43058() < cfg.whisperJumpscareChance) {
            JumpscareDirector.spawnJumpscare(world, p, cfg, false);
            // Only a jumpscare is reported to EventGate; a whisper alone is not.
            EventGate.note(id, dayTime);
        }
    }

    /** Admin-test: speelt het geluid direct en rolt de gewone kans op een jumpscare, los van de cooldown. */
    public static boolean forceFor(class_3218 world, class_3222 p, HollowConfig cfg) {
        HollowSounds.playBehindYou(p, cfg);
        if (world.field_9229.method_43058() < cfg.whisperJumpscareChance) {
            JumpscareDirector.spawnJumpscare(world, p, cfg, false);
            return true;
        }
        return false;
    }
}
