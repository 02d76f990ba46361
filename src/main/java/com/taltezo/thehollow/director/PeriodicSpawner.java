package com.taltezo.thehollow.director;

import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.config.HollowConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Periodieke spawn-planner per speler: plant elke paar dagen een venster
 *  (nacht, dag of willekeurig), wacht daarin op de globale-pauze-gate en
 *  plant na een spawn opnieuw. */
final class PeriodicSpawner {

    private static final int DAY_TICKS = 24000;
    private static final int NIGHT_FROM = 13500, NIGHT_TO = 22000;
    /** Dagvenster: van 1000 tot 11000 ticks. */
    private static final int DAY_FROM = 1000, DAY_TO = 11000;
    /** Minimale lengte van een ANY-venster. */
    private static final int ANY_GRACE = 3000;

    /** In welk deel van het etmaal een geplande spawn mag vuren. */
    enum Phase { NIGHT, DAY, ANY }

    /** De eigenlijke spawn-actie. Geeft null bij succes, anders een korte
     *  reden voor het log. */
    @FunctionalInterface
    interface Attempt {
        String run(class_3218 world, class_3222 player, HollowConfig c);
    }

    private final Map<UUID, SpawnState> states = new HashMap<>();

    private static final class SpawnState {
        boolean armed;
        long fireAt;
        Phase phase;
        long lastLogTick = Long.MIN_VALUE;
    }

    /** Plant het venster en probeert binnen de juiste fase te spawnen. Is het
     *  venster verstreken zonder spawn, dan wordt opnieuw gepland. */
    void tick(class_3222 player, class_3218 world, HollowConfig c, String label,
              int periodMinDays, int periodMaxDays, double nightChance, Phase forcedPhase,
              boolean hardPhase, Attempt attempt) {
        UUID id = player.method_5667();
        SpawnState s = states.computeIfAbsent(id, u -> new SpawnState());
        // The first tick for a player only schedules; it never spawns.
        if (!s.armed) {
            arm(s, world, c, label, player, periodMinDays, periodMaxDays, nightChance, forcedPhase);
            return;
        }
        long now = world.method_8532();
        if (now < s.fireAt) return;
        // A missed window, for example while the gate kept blocking, schedules a whole new period
        // instead of spawning late.
        if (now > windowEnd(s, c.eventGlobalGapTicks)) {
            arm(s, world, c, label, player, periodMinDays, periodMaxDays, nightChance, forcedPhase);
            return;
        }
        if (!phaseOkNow(s.phase, world)) return;
        if (!EventGate.ready(id, now)) {
            logWaiting(c, s, now, label, player, "wacht op de globale event-pauze");
            return;
        }
        // null means success. Any other reason keeps the plan and retries every tick until the
        // window ends.
        String reason = attempt.run(world, player, c);
        if (reason == null) {
            if (c.directorLogging) {
                TheHollow.LOGGER.info("[hollow] {} GESPAWNED voor {} (game-tijd {}).",
                        label, player.method_5477().getString(), now % DAY_TICKS);
            }
            EventGate.note(id, now);
            // Each spawn starts a fresh period counted from now.
            arm(s, world, c, label, player, periodMinDays, periodMaxDays, nightChance, forcedPhase);
        } else {
            logWaiting(c, s, now, label, player, reason);
        }
    }

    /**
     * The next tick for this player schedules afresh.
     */
    void reset(UUID playerId) {
        states.remove(playerId);
    }

    /** Plant een nieuw spawnmoment: bij nightChance ≥ 0 wordt nacht of dag
     *  geloot, anders geldt forcedPhase. */
    private void arm(SpawnState s, class_3218 world, HollowConfig c, String label,
                     class_3222 player, int periodMinDays, int periodMaxDays,
                     double nightChance, Phase forcedPhase) {
        long now = world.method_8532();
        // randRange is inclusive: 2 to 4 days gives 48000 to 96000 ticks.
        long earliest = now + randRange(world, periodMinDays, periodMaxDays) * (long) DAY_TICKS;

        Phase phase = forcedPhase;
        // A negative nightChance keeps forcedPhase.
        if (nightChance >= 0.0) {
            phase = world.field_9229.method_43058() < nightChance ? Phase.NIGHT : Phase.DAY;
        }

        s.phase = phase;
        s.fireAt = nextWindow(world, earliest, phase);
        s.armed = true;
        s.lastLogTick = Long.MIN_VALUE;
        if (c.directorLogging) {
            // 1200 ticks is one minute.
            long inTicks = Math.max(0, s.fireAt - now);
            TheHollow.LOGGER.info("[hollow] {} gepland voor {}: over ~{} min ({}), dag {}.",
                    label, player.method_5477().getString(), inTicks / 1200,
                    phase == Phase.NIGHT ? "'s nachts" : phase == Phase.DAY ? "overdag" : "dag/nacht",
                    s.fireAt / DAY_TICKS);
        }
    }

    /** Einde van het venster waarbinnen de pauze-gate nog mag wachten. */
    private static long windowEnd(SpawnState s, int gapTicks) {
        // NIGHT and DAY windows close at that day's end tick. ANY allows at least 3000 ticks, or
        // the gap plus 1200, e.g. 7200 for a gap of 6000.
        long day = s.fireAt / DAY_TICKS;
        return switch (s.phase) {
            case NIGHT -> day * DAY_TICKS + NIGHT_TO;
            case DAY -> day * DAY_TICKS + DAY_TO;
            case ANY -> s.fireAt + Math.max(ANY_GRACE, gapTicks + 1200);
        };
    }

    private static boolean phaseOkNow(Phase phase, class_3218 world) {
        return switch (phase) {
            case NIGHT -> world.method_23886();
            case DAY -> world.method_8530();
            case ANY -> true;
        };
    }

    /** Eerstvolgende venster-moment op/na earliest: valt earliest in
     *  (of vóór) het venster van die dag → die dag; al voorbij → de volgende
     *  dag. Gespreid over het hele venster, niet geklonterd op de open. */
    private static long nextWindow(class_3218 world, long earliest, Phase phase) {
        // ANY spreads the moment over up to one day after earliest.
        if (phase == Phase.ANY) return earliest + world.field_9229.method_43048(DAY_TICKS);
        int from = phase == Phase.NIGHT ? NIGHT_FROM : DAY_FROM;
        int to = phase == Phase.NIGHT ? NIGHT_TO : DAY_TO;
        long day = earliest / DAY_TICKS;
        int tod = (int) (earliest % DAY_TICKS);
        long start;
        // Night example: tod 500 gives that day's 13500 plus up to 8499. tod 15000 gives earliest
        // plus up to 6999, which still ends before 22000. tod 23000 moves to the next day.
        if (tod <= from) start = day * DAY_TICKS + from;
        else if (tod < to) return earliest + world.field_9229.method_43048(to - tod);
        else start = (day + 1) * DAY_TICKS + from;
        return start + world.field_9229.method_43048(Math.max(1, to - from));
    }

    private static void logWaiting(HollowConfig c, SpawnState s, long now, String label,
                                   class_3222 player, String reason) {
        if (!c.directorLogging) return;
        // Waiting reasons are logged at most once per throttle interval.
        if (s.lastLogTick != Long.MIN_VALUE && now - s.lastLogTick < c.directorLogThrottleTicks) return;
        s.lastLogTick = now;
        TheHollow.LOGGER.info("[hollow] {} wil spawnen voor {} maar {}.",
                label, player.method_5477().getString(), reason);
    }

    private static int randRange(class_3218 world, int min, int max) {
        // An empty or reversed range gives min, but never less than one day.
        if (max <= min) return Math.max(1, min);
        return min + world.field_9229.method_43048(max - min + 1);
    }
}
