package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModSounds;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * Adrenaline-scare: een korte reeks rustige voetstappen die vanuit de verte vóór de
 * speler steeds dichterbij komen, samen met een hartslag en een verwarring-effect.
 * Aan het einde verschijnen rook en deeltjes op een vaste afstand vóór de speler,
 * met een harde lach op die plek. Werkt in elke fase.
 */
public final class AdrenalineDirector {
    private AdrenalineDirector() {}

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();
    /** Actieve adrenaline-scare per speler; de afwezigheid ervan = "niet bezig". */
    private static final Map<UUID, AdrenalineState> active = new HashMap<>();

    /**
     * Per-player timing. The step and heartbeat ticks are stored as ints cast from the long server
     * tick.
     */
    private static final class AdrenalineState {
        long startTick;
        long endTick;
        int nextStepTick;
        int nextHeartTick;
    }

    /** Roep per server-tick aan. */
    public static void onServerTick(MinecraftServer server) {
        HollowConfig cfg = HollowConfig.get();
        advance(server, cfg);
        // Running scares advance on every tick, before this once-per-second gate, so steps and
        // heartbeats keep their own intervals. New scares are only rolled every 20 ticks.
        if (server.method_3780() % 20L != 0L) return;
        if (!cfg.adrenalineEnabled) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            // Alleen in dimensies zonder vaste tijd en met hemellicht.
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) continue;

            SCHED.tick(player, level, cfg, "adrenaline",
                    cfg.adrenalinePeriodDaysMin, cfg.adrenalinePeriodDaysMax, -1, PeriodicSpawner.Phase.ANY, true,
                    AdrenalineDirector::tryStart);
        }
    }

    /** Skip als er al een scare bezig is of een Hollow vlakbij is; geeft dan de reden terug. */
    private static String tryStart(class_3218 level, class_3222 player, HollowConfig cfg) {
        // A returned reason means skipped; null means the scare was started.
        if (active.containsKey(player.method_5667())) return "er loopt al een adrenaline-scare";
        if (hollowNear(level, player)) return "er is al een Hollow dichtbij";
        begin(level, player, cfg);
        return null;
    }

    /** Forceert een scare ongeacht interval of nabije Hollow. */
    public static void forceFor(class_3218 level, class_3222 player, HollowConfig cfg) {
        // Overwrites any running scare for this player and starts its timer again, without the
        // Hollow check.
        begin(level, player, cfg);
    }

    private static void begin(class_3218 level, class_3222 player, HollowConfig cfg) {
        long now = level.method_8503().method_3780();
        AdrenalineState st = new AdrenalineState();
        st.startTick = now;
        st.endTick = now + class_3532.method_15395(level.field_9229, cfg.adrenalineDurationMinTicks, cfg.adrenalineDurationMaxTicks);
        // Both next-ticks start at now, so the first heartbeat and first step play on the next
        // advance.
        st.nextStepTick = (int) now;
        st.nextHeartTick = (int) now;
        active.put(player.method_5667(), st);
        int dur = (int) (st.endTick - now);
        // The effect lasts exactly as long as the scare, so it runs out around when the laugh
        // plays.
        player.method_6092(new class_1293(class_1294.field_5916, dur, 0, false, false));
    }

    private static void advance(MinecraftServer server, HollowConfig cfg) {
        if (active.isEmpty()) return;
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, AdrenalineState>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, AdrenalineState> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            AdrenalineState st = entry.getValue();
            // A player who left or died is dropped silently, with no smoke or laugh.
            if (player == null || !player.method_5805()) { it.remove(); continue; }
            class_3218 level = player.method_51469();

            // The end check comes before heartbeat and step, so the final tick plays only the
            // smoke, particles and laugh, then removes the entry.
            if (now >= st.endTick) {
                class_243 close = frontOf(player, cfg.adrenalineEndDistance);
                level.method_14199(class_2398.field_11237, close.field_1352, close.field_1351 + 0.5, close.field_1350, 50, 0.4, 0.6, 0.4, 0.02);
                level.method_14199(class_2398.field_11251, close.field_1352, close.field_1351 + 0.5, close.field_1350, 40, 0.4, 0.6, 0.4, 0.03);
                // De lach: hard en vlakbij, net voor ie verdwijnt.
                HollowSounds.playLaughLoud(level, close.field_1352, close.field_1351 + 0.5, close.field_1350, cfg.adrenalineLaughVolume);
                it.remove();
                continue;
            }

            // Hartslag: op eigen interval.
            if (now >= st.nextHeartTick) {
                level.method_60511(null, player.method_23317(), player.method_23318(), player.method_23321(), ModSounds.HEARTBEAT, class_3419.field_15251,
                        (float) cfg.adrenalineHeartbeatVolume, 1.0F);
                st.nextHeartTick = (int) now + cfg.adrenalineHeartbeatIntervalTicks;
            }

            // Voetstap: op eigen interval, bij elke stap dichterbij.
            if (now >= st.nextStepTick) {
                // Progress runs from 0 to 1 over the scare. Example: start 1000, end 1200, now
                // 1100 gives 0.5. Math.max(1, ...) avoids dividing by zero when the duration is 0.
                double prog = class_3532.method_15350((double) (now - st.startTick)
                        / Math.max(1, st.endTick - st.startTick), 0.0, 1.0);
                // Distance moves from start toward end distance. With 30 and 4 at progress 0.5 it
                // is 17 blocks.
                double dist = class_3532.method_16436(prog, cfg.adrenalineStartDistance, cfg.adrenalineEndDistance);
                class_243 at = frontOf(player, dist);
                HollowSounds.playSoftStep(level, at.field_1352, at.field_1351, at.field_1350, cfg.adrenalineStepVolume, level.field_9229);
                st.nextStepTick = (int) now + cfg.adrenalineStepIntervalTicks;
            }
        }
    }

    /** Positie vóór de speler, op {@code dist} blokken langs de kijkrichting (horizontaal). */
    private static class_243 frontOf(class_3222 player, double dist) {
        class_243 look = player.method_5828(1.0F);
        // Only the horizontal part of the look vector counts, so looking up or down doesn't
        // shorten the distance. When looking almost straight up or down, it falls back to +Z.
        double ll = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        double dx = ll < 1.0E-4 ? 0.0 : look.field_1352 / ll;
        double dz = ll < 1.0E-4 ? 1.0 : look.field_1350 / ll;
        // Y stays at the player's own height.
        return new class_243(player.method_23317() + dx * dist, player.method_23318(), player.method_23321() + dz * dist);
    }

    /** Is er al een Hollow binnen 60 blokken van de speler? */
    private static boolean hollowNear(class_3218 level, class_3222 player) {
        // The 60 blocks is a box grown on every side, not a sphere, so corners reach further.
        return !level.method_18467(HollowEntity.class, player.method_5829().method_1014(60.0)).isEmpty();
    }
}
