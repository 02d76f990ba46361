/*
 * Runs a short per-player paranoia phase made only of sounds, with an optional fake rush at its
 * end. start() rolls a duration, an event count, the first pause and an optional rush moment, then
 * stores that state in ACTIVE under the player's UUID. onServerTick() walks every stored phase
 * once per tick and hands off to startRush/tickRush while a rush is due or running, or to
 * fireEvent when the next sound is due. A phase is dropped when the player is gone or dead, or
 * when endTick has passed and no rush is running.
 */
package com.taltezo.thehollow.director;

import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.registry.ModSounds;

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
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

/**
 * Paranoia — een korte fase waarin The Hollow zelf niets doet.
 * Alleen geluiden (voetstappen, eten, brekende blokken, een hartslag,
 * ademhaling) rond de speler. Soms eindigt de fase in een nepscare-poef:
 * blindheid, naderende voetstappen en daarna een jumpscare, eventueel met schade.
 */
public final class ParanoiaManager {

    private ParanoiaManager() {}

    /**
     * Sound kinds; POOL lists them repeatedly to weight how often each is drawn.
     */
    private enum Ev { STEP, EAT, BREAK, HEART, BREATH }

    /**
     * Mutable per-player state; ticks are server ticks, and rushAt is an absolute tick or -1.
     */
    private static final class Phase {
        long endTick;
        int eventsLeft;
        long nextEventTick;
        long rushAt;     // -1 = geen nepscare-poef
        boolean rushActive;
        long rushStartTick;
        long rushEndTick;
        long nextRushStep;
        /**
         * Unit vector on the horizontal plane, fixed when the rush starts, so every rush step
         * comes from the same side.
         */
        double dirX;
        double dirZ;
    }

    /**
     * One phase per player; put() in start() replaces a phase already running for that player.
     */
    private static final Map<UUID, Phase> ACTIVE = new HashMap<>();

    public static boolean isActive(UUID id) {
        return ACTIVE.containsKey(id);
    }

    public static void start(class_3222 player, HollowConfig c) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        long now = server.method_3780();
        class_5819 rng = player.method_59922();

        Phase p = new Phase();
        // Duration, event count and pause are each drawn between the configured min and max.
        long duration = class_3532.method_15395(rng, c.paranoiaDurationMinTicks, c.paranoiaDurationMaxTicks);
        p.endTick = now + duration;
        p.eventsLeft = class_3532.method_15395(rng, c.paranoiaMinEvents, c.paranoiaMaxEvents);
        p.nextEventTick = now + class_3532.method_15395(rng, c.paranoiaEventPauseMinTicks, c.paranoiaEventPauseMaxTicks);

        // Soms een nepscare-poef, ergens tussen 30% en 70% van de duur.
        if (rng.method_43058() < c.paranoiaBlindnessChance) {
            // Example: duration 1200 and a roll of 0.5 give 0.3 + 0.2 = 0.5, so the rush starts
            // 600 ticks after now.
            p.rushAt = now + (long) (duration * (0.3 + rng.method_43058() * 0.4));
        } else {
            p.rushAt = -1L;
        }
        ACTIVE.put(player.method_5667(), p);

        if (c.directorLogging) {
            TheHollow.LOGGER.info("[hollow] paranoia gestart voor {}: ~{}s, {} dingen, nepscare {}.",
                    player.method_5477().getString(), duration / 20, p.eventsLeft,
                    p.rushAt < 0 ? "uit" : "over ~" + (p.rushAt - now) / 20 + "s");
        }
    }

    /** Elke server-tick: bewaakt duur/event-timers en vuurt de nepscare. */
    public static void onServerTick(MinecraftServer server) {
        // Skips reading the config when no phase is running.
        if (ACTIVE.isEmpty()) return;
        HollowConfig c = HollowConfig.get();
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, Phase>> it = ACTIVE.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Phase> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // A player who has left or died loses the phase at once, including a rush that has not
            // reached its jumpscare.
            if (player == null || !player.method_5805()) { it.remove(); continue; }
            Phase p = entry.getValue();

            // A running rush keeps the phase alive past endTick until tickRush clears rushActive;
            // the next tick then removes it.
            if (now >= p.endTick && !p.rushActive) { it.remove(); continue; }

            class_3218 world = player.method_51469();

            // Starting the rush uses up this tick, and tickRush only runs from the next one. While
            // the rush runs, no ambient events fire.
            if (p.rushAt >= 0 && now >= p.rushAt && !p.rushActive) {
                startRush(player, world, c, p, now);
                continue;
            }
            if (p.rushActive) {
                tickRush(player, world, c, p, now);
                continue;
            }
            // Events left over when endTick passes are never played; once eventsLeft reaches zero,
            // the phase just waits out its time.
            if (p.eventsLeft > 0 && now >= p.nextEventTick) {
                fireEvent(player, world, c);
                p.eventsLeft--;
                p.nextEventTick = now + class_3532.method_15395(world.field_9229, c.paranoiaEventPauseMinTicks, c.paranoiaEventPauseMaxTicks);
            }
        }
    }

    // ---- Geluidstextuur -------------------------------------------------

    private static void fireEvent(class_3222 player, class_3218 world, HollowConfig c) {
        // POOL has 11 entries: STEP 4, BREAK 2, HEART 2, BREATH 2 and EAT 1.
        Ev ev = POOL[world.field_9229.method_43048(POOL.length)];
        switch (ev) {
            // Heartbeat and breathing play at the player's own position; all other kinds play at a
            // random point around them.
            case HEART -> play(world, player.method_23317(), player.method_23318(), player.method_23321(), ModSounds.HEARTBEAT.comp_349(), c.paranoiaHeartVol, 1.0f);
            case BREATH -> {
                float pitch = world.field_9229.method_43056() ? 1.15f : 0.85f;
                play(world, player.method_23317(), player.method_23318(), player.method_23321(), ModSounds.BREATHING.comp_349(), c.paranoiaBreathVol, pitch);
            }
            default -> {
                // Example: min 4, max 10 and a roll of 0.5 give 7 blocks, at a uniformly random
                // angle.
                double dist = c.paranoiaEventDistanceMin
                        + world.field_9229.method_43058() * (c.paranoiaEventDistanceMax - c.paranoiaEventDistanceMin);
                double angle = world.field_9229.method_43058() * Math.PI * 2.0;
                double x = player.method_23317() + Math.cos(angle) * dist;
                double z = player.method_23321() + Math.sin(angle) * dist;
                class_3414 sound = switch (ev) {
                    case EAT -> class_3417.field_20614;
                    case BREAK -> BREAKS[world.field_9229.method_43048(BREAKS.length)];
                    default -> STEPS[world.field_9229.method_43048(STEPS.length)];
                };
                // Pitch is spread between 0.9 and 1.1. Eating and breaking use the step volume as
                // well.
                float pitch = 0.9f + world.field_9229.method_43057() * 0.2f;
                play(world, x, player.method_23318() + 0.2, z, sound, c.paranoiaStepVol, pitch);
            }
        }
    }

    // ---- Nepscare-poef --------------------------------------------------

    private static void startRush(class_3222 player, class_3218 world, HollowConfig c, Phase p, long now) {
        p.rushActive = true;
        // Clearing rushAt stops the start branch in onServerTick from firing again.
        p.rushAt = -1;
        p.rushStartTick = now;
        p.rushEndTick = now + c.paranoiaRushTicks;
        // Setting this to now plays the first approaching step on the first tickRush call.
        p.nextRushStep = now;

        class_243 look = player.method_5828(1.0f);
        // Only the horizontal part of the look direction is used. Looking nearly straight up or
        // down makes it almost zero, so it falls back to +Z.
        double len = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        if (len < 1.0e-4) { p.dirX = 0.0; p.dirZ = 1.0; }
        else { p.dirX = look.field_1352 / len; p.dirZ = look.field_1350 / len; }

        // Blindness lasts paranoiaBlindnessTicks at amplifier 0, with all three trailing flags
        // off.
        player.method_6092(new class_1293(class_1294.field_5919, c.paranoiaBlindnessTicks, 0, false, false, false));
    }

    private static void tickRush(class_3222 player, class_3218 world, HollowConfig c, Phase p, long now) {
        // Fraction of the rush elapsed, clamped to 0..1. max(1, …) prevents division by zero when
        // paranoiaRushTicks is 0. Example: 20 of 80 ticks gives 0.25.
        double progress = class_3532.method_15350((double) (now - p.rushStartTick) / Math.max(1L, p.rushEndTick - p.rushStartTick), 0.0, 1.0);

        if (now >= p.nextRushStep) {
            // Example: start 12, end 2 and progress 0.25 put the step at 9.5 blocks, so it closes
            // in as time passes.
            double dist = class_3532.method_16436(progress, c.paranoiaRushStartDistance, c.paranoiaRushEndDistance);
            double x = player.method_23317() + p.dirX * dist;
            double z = player.method_23321() + p.dirZ * dist;
            // Pitch rises from 0.85 to 1.15 over the rush.
            float pitch = 0.85f + (float) progress * 0.3f; // hoger naarmate hij dichterbij komt
            play(world, x, player.method_23318(), z, ModSounds.STEP.comp_349(), c.paranoiaRushStepVol, pitch);
            p.nextRushStep = now + c.paranoiaRushStepIntervalTicks;
        }

        // Runs once: rushActive is cleared below, so later ticks do not repeat the hit.
        if (now >= p.rushEndTick) {
            double damage = 0.0;
            if (world.field_9229.method_43058() < c.paranoiaHitChance) {
                // A second roll chooses between the two configured damage amounts; damage stays 0
                // when the first roll misses.
                damage = world.field_9229.method_43058() < c.paranoiaHitOneHeartChance ? c.paranoiaHitDamage1 : c.paranoiaHitDamage2;
                player.method_5643(world.method_48963().method_48831(), (float) damage);
            }
            // Boem-jumpscare met partikels zodra hij "doordringt".
            if (c.directorLogging) {
                TheHollow.LOGGER.info("[hollow] nepscare-poef voor {} ({}).",
                        player.method_5477().getString(), damage > 0 ? "RAAK: " + damage + " HP" : "geen schade");
            }
            // Particles appear at eye height, at the final rush distance along the stored
            // direction.
            double px = player.method_23317() + p.dirX * c.paranoiaRushEndDistance;
            double py = player.method_23320();
            double pz = player.method_23321() + p.dirZ * c.paranoiaRushEndDistance;
            world.method_14199(class_2398.field_11237, px, py, pz, 50, 0.4, 0.5, 0.4, 0.02);
            world.method_14199(class_2398.field_11203, px, py, pz, 30, 0.3, 0.4, 0.3, 0.05);
            play(world, player.method_23317(), player.method_23318(), player.method_23321(), ModSounds.JUMPSCARE_FINAL.comp_349(), c.paranoiaRushScareVol, 1.0f);
            // If endTick has not passed yet, the phase falls back to ordinary event timing until
            // it ends.
            p.rushActive = false;
        }
    }

    private static void play(class_3218 world, double x, double y, double z, class_3414 sound, double volume, float pitch) {
        // The null source player passes no player to leave out of the sound.
        world.method_43128(null, x, y, z, sound, class_3419.field_15248, (float) volume, pitch);
    }

    /**
     * STEPS and BREAKS are each drawn uniformly by index.
     */
    private static final class_3414[] STEPS = {
            class_3417.field_14921,
            class_3417.field_15053,
            class_3417.field_14798,
            class_3417.field_28605
    };
    private static final class_3414[] BREAKS = {
            class_3417.field_15026,
            class_3417.field_15215,
            class_3417.field_15211
    };
    /**
     * The order of POOL does not matter; only the count of each kind sets its odds.
     */
    private static final Ev[] POOL = {
            Ev.STEP, Ev.STEP, Ev.STEP, Ev.STEP,
            Ev.EAT,
            Ev.BREAK, Ev.BREAK,
            Ev.HEART, Ev.HEART,
            Ev.BREATH, Ev.BREATH
    };
}
