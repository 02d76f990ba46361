package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2281;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * Door/chest poltergeist: on a randomised schedule it rapidly flips a small set of
 * nearby doors or chests open/closed for a while, then closes them all and ends
 * with a puff of particles and a loud laugh.
 */
public final class PoltergeistDirector {
    /**
     * Not instantiable; all state is static and shared by every player.
     */
    private PoltergeistDirector() {}

    /**
     * Doors and chests have separate schedulers, so each keeps its own timing. Both share the
     * active map, so a player still has at most one sequence.
     */
    private static final PeriodicSpawner DOOR_SCHED = new PeriodicSpawner();
    private static final PeriodicSpawner CHEST_SCHED = new PeriodicSpawner();

    /**
     * endTick and nextToggleTick are absolute server ticks. nextToggleTick is held as an int and
     * compared against the long server tick.
     */
    private static final class Seq {
        long endTick;
        int nextToggleTick;
        boolean open;
        boolean chest;
        List<class_2338> targets;
        class_243 poofAt;
        class_3218 level;
    }

    /**
     * Keyed by player UUID, one sequence per player. It lives only in memory.
     */
    private static final Map<UUID, Seq> active = new HashMap<>();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        // This runs before the once-per-second gate, so toggles keep tick resolution.
        advance(server, c); // animate running sequences every tick

        long now = server.method_3780();
        if (now % 20L != 0L) return; // scheduling once per second

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) continue;
            if (c.doorParanoiaEnabled) {
                DOOR_SCHED.tick(player, level, c, "door-poltergeist",
                        c.doorParanoiaPeriodDaysMin, c.doorParanoiaPeriodDaysMax, -1.0,
                        PeriodicSpawner.Phase.ANY, true, (lvl, pl, cc) -> tryStart(lvl, pl, cc, false));
            }
            if (c.chestParanoiaEnabled) {
                CHEST_SCHED.tick(player, level, c, "chest-poltergeist",
                        c.chestParanoiaPeriodDaysMin, c.chestParanoiaPeriodDaysMax, -1.0,
                        PeriodicSpawner.Phase.ANY, true, (lvl, pl, cc) -> tryStart(lvl, pl, cc, true));
            }
        }
    }

    /** Gate checks, then starts a sequence; returns the reason when skipped, null when started. */
    private static String tryStart(class_3218 level, class_3222 player, HollowConfig c, boolean chest) {
        // A scheduler hit while a sequence runs is skipped rather than replacing it.
        if (active.containsKey(player.method_5667())) return "er loopt al een poltergeist";
        if (hollowNear(level, player)) return "er is al een Hollow dichtbij";

        double radius = chest ? c.chestParanoiaRadius : c.doorParanoiaRadius;
        int max = chest ? c.chestParanoiaMaxChests : c.doorParanoiaMaxDoors;
        List<class_2338> targets = findTargets(level, player.method_24515(), radius, max, chest);
        if (targets.isEmpty()) return chest ? "geen kisten in de buurt" : "geen deuren in de buurt";

        begin(level, player, c, chest, targets);
        return null;
    }

    /** Force a poltergeist right now for {@code player}, skipping the gate checks. */
    public static boolean forceFor(class_3218 level, class_3222 player, HollowConfig c, boolean chest) {
        double radius = chest ? c.chestParanoiaRadius : c.doorParanoiaRadius;
        int max = chest ? c.chestParanoiaMaxChests : c.doorParanoiaMaxDoors;
        List<class_2338> targets = findTargets(level, player.method_24515(), radius, max, chest);
        if (targets.isEmpty()) return false;
        // A sequence already running for this player is replaced, its targets closed first.
        Seq old = active.remove(player.method_5667());
        if (old != null && old.open) for (class_2338 p : old.targets) toggle(old.level, p, false, old.chest);
        begin(level, player, c, chest, targets);
        return true;
    }

    private static void begin(class_3218 level, class_3222 player, HollowConfig c, boolean chest, List<class_2338> targets) {
        long now = level.method_8503().method_3780();
        Seq s = new Seq();
        s.chest = chest;
        int min = chest ? c.chestParanoiaDurationMinTicks : c.doorParanoiaDurationMinTicks;
        int max = chest ? c.chestParanoiaDurationMaxTicks : c.doorParanoiaDurationMaxTicks;
        // Example: now 1000, min 100, max 200 gives an end between tick 1100 and 1200.
        s.endTick = now + class_3532.method_15395(level.field_9229, min, max);
        // Due immediately, so the next advance() flips the targets. open starts false, so the
        // first flip opens them.
        s.nextToggleTick = (int) now;
        s.targets = targets;
        s.level = level;
        // Where the closing puff and laugh appear (see finishScare).
        class_2338 first = targets.get(0);
        s.poofAt = new class_243(first.method_10263() + 0.5, first.method_10264() + 0.5, first.method_10260() + 0.5);
        active.put(player.method_5667(), s);
    }

    private static void advance(MinecraftServer server, HollowConfig c) {
        if (active.isEmpty()) return;
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, Seq>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Seq> e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            Seq s = e.getValue();
            // For an offline player the sequence is dropped, its open targets closed.
            if (player == null) {
                if (s.open) for (class_2338 p : s.targets) toggle(s.level, p, false, s.chest);
                it.remove(); continue;
            }
            class_3218 level = player.method_51469();

            // The end check comes before the toggle check, so a sequence always finishes with
            // every target closed, even when a flip was also due.
            if (now >= s.endTick) {
                // Close every target and end the sequence…
                for (class_2338 p : s.targets) toggle(level, p, false, s.chest);
                // …then the puff and laugh at the first target.
                finishScare(level, s, c);
                it.remove();
            } else if (now >= s.nextToggleTick) {
                // All targets flip together, so they always share one state.
                s.open = !s.open;
                for (class_2338 p : s.targets) toggle(level, p, s.open, s.chest);
                int minT = s.chest ? c.chestParanoiaToggleMinTicks : c.doorParanoiaToggleMinTicks;
                int maxT = s.chest ? c.chestParanoiaToggleMaxTicks : c.doorParanoiaToggleMaxTicks;
                // Example: now 1000 with toggle bounds 5 and 15 gives the next flip at 1005 to
                // 1015.
                s.nextToggleTick = (int) now + class_3532.method_15395(level.field_9229, minT, maxT);
            }
        }
    }

    private static void toggle(class_3218 level, class_2338 pos, boolean open, boolean chest) {
        class_2680 state = level.method_8320(pos);
        if (chest) {
            // The block may have been broken or swapped since findTargets. Anything that no longer
            // matches is skipped silently.
            if (state.method_26204() instanceof class_2281) {
                level.method_8427(pos, state.method_26204(), 1, open ? 1 : 0); // lid event: 1 = open, 0 = closed
                level.method_43128(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                        open ? class_3417.field_14982 : class_3417.field_14823, class_3419.field_15245, 0.6F, 1.0F);
            }
        } else {
            if (state.method_26204() instanceof class_2323 door) {
                door.method_10033(null, level, state, pos, open); // door sound + block update
            }
        }
    }

    private static void finishScare(class_3218 level, Seq s, HollowConfig c) {
        double vol = s.chest ? c.chestParanoiaLaughVolume : c.doorParanoiaLaughVolume;
        class_243 p = s.poofAt; // set in begin()
        // Particle puff at the first target…
        level.method_14199(class_2398.field_11237, p.field_1352, p.field_1351, p.field_1350, 50, 0.4, 0.6, 0.4, 0.02);
        level.method_14199(class_2398.field_11251, p.field_1352, p.field_1351, p.field_1350, 40, 0.4, 0.6, 0.4, 0.03);
        // …and a loud laugh.
        HollowSounds.playLaughLoud(level, p.field_1352, p.field_1351, p.field_1350, vol);
    }

    /** Up to max targets of the right block type within radius; doors count once, by their lower half. */
    private static List<class_2338> findTargets(class_3218 level, class_2338 center, double radius, int max, boolean chest) {
        List<class_2338> out = new ArrayList<>();
        // r is rounded up so the cube covers the sphere. Radius 4.5 gives r 5, an 11×11×11 scan,
        // and the rSq check drops cells farther than 4.5.
        int r = class_3532.method_15384(radius);
        double rSq = radius * radius;
        class_2338.class_2339 m = new class_2338.class_2339();
        // The scan stops once max targets are found and runs from the low x/y/z corner, so a
        // capped list favours that corner, not the nearest blocks. max ≤ 0 returns an empty list.
        for (int dx = -r; dx <= r && out.size() < max; dx++)
            for (int dy = -r; dy <= r && out.size() < max; dy++)
                for (int dz = -r; dz <= r && out.size() < max; dz++) {
                    if (dx * dx + dy * dy + dz * dz > rSq) continue;
                    // m is reused for every cell, so it is never stored directly in out.
                    m.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    class_2680 st = level.method_8320(m);
                    if (chest) {
                        if (st.method_26204() instanceof class_2281) out.add(m.method_10062());
                    } else {
                        if (st.method_26204() instanceof class_2323
                                && st.method_11654(class_2741.field_12533) == class_2756.field_12607) {
                            out.add(m.method_10062());
                        }
                    }
                }
        return out;
    }

    /**
     * The 60-block range is fixed and does not follow any config value.
     */
    private static boolean hollowNear(class_3218 level, class_3222 player) {
        return !level.method_18467(HollowEntity.class,
                player.method_5829().method_1014(60.0)).isEmpty();
    }
}
