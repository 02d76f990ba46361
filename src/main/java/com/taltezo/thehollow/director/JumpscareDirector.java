/*
 * Every jumpscareCheckIntervalTicks ticks, each player who passes the player and dimension checks
 * has their position recorded in LAST_POS and is handed to a shared PeriodicSpawner under the key
 * "jumpscare". Its callback returns null after a successful spawn and otherwise a reason, checked
 * in this order: too little movement, another player near, a Hollow near, or a failed spawn.
 */
package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Jumpscare: spawnt een Hollow achter een speler die alleen aan het lopen is, volgens een periodiek
 * schema (in dagen).
 */
public final class JumpscareDirector {
    private JumpscareDirector() {
    }

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    /** Vorige interval-positie per speler, voor de bewegingsdrempel. */
    private static final Map<UUID, class_243> LAST_POS = new HashMap<>();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        if (!c.jumpscareEnabled) {
            return;
        }
        long now = server.method_3780();
        // Example: with an interval of 100, checks run at ticks 0, 100, 200 and so on.
        if (now % c.jumpscareCheckIntervalTicks != 0) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) {
                continue;
            }
            class_3218 level = player.method_51469();
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) {
                continue;
            }

            class_243 cur = player.method_19538();
            // put stores the new position and returns the one from the previous check, so moved is
            // the straight-line distance over one interval. A player's first check yields 0 and
            // fails the movement rule unless the minimum is zero or less.
            class_243 prev = LAST_POS.put(player.method_5667(), cur);
            double moved = (prev == null) ? 0.0 : cur.method_1022(prev);

            SCHED.tick(player, level, c, "jumpscare",
                    c.jumpscarePeriodDaysMin, c.jumpscarePeriodDaysMax, -1.0,
                    PeriodicSpawner.Phase.ANY, true, (lvl, pl, cc) -> {
                if (moved < cc.jumpscareMinMovePerCheck) {
                    return "de speler beweegt niet (moet lopen)";
                }
                if (!isAlone(lvl, pl, cc.jumpscareAloneRadius)) {
                    return "de speler is niet alleen";
                }
                if (hollowNear(lvl, pl, cc.jumpscareSuppressRange)) {
                    return "er is al een Hollow dichtbij";
                }
                return spawnJumpscare(lvl, pl, cc, lvl.method_23886()) ? null : "spawn mislukt";
            });
        }
    }

    /**
     * Spawnt een Hollow op {@code jumpscareFollowDistance} achter de speler, met dezelfde kijkrichting
     * als de speler.
     */
    public static boolean spawnJumpscare(class_3218 level, class_3222 player, HollowConfig c, boolean nightBound) {
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        if (h == null) {
            return false;
        }
        class_243 look = player.method_5828(1f);
        double lx = look.field_1352, lz = look.field_1350;
        // Only the horizontal part of the look is used, normalised. For example, a look of (0.6,
        // -0.5, 0.8) with distance 4 puts the Hollow 2.4 back on X and 3.2 back on Z.
        double lh = Math.sqrt(lx * lx + lz * lz);
        // With no horizontal look direction, the offset becomes almost entirely toward -Z.
        if (lh < 1.0e-4) {
            lz = 1;
            lh = 1;
        }
        double bx = player.method_23317() - lx / lh * c.jumpscareFollowDistance;
        double bz = player.method_23321() - lz / lh * c.jumpscareFollowDistance;
        h.method_5808(bx, player.method_23318(), bz, player.method_36454(), 0f);

        level.method_8649(h);
        h.beginJumpscare(player.method_5667(), nightBound);
        return true;
    }

    private static boolean isAlone(class_3218 level, class_3222 player, double radius) {
        // Squared distances are compared, so radius 16 gives 256. Spectators and the player itself
        // are ignored.
        double rSq = radius * radius;
        for (class_3222 other : level.method_18456()) {
            if (other != player && !other.method_7325() && other.method_5858(player) <= rSq) {
                return false;
            }
        }
        return true;
    }

    private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
        // The search area is the player's bounding box grown by range on every side, so it is a
        // box, not a sphere.
        return !level.method_18467(HollowEntity.class,
                player.method_5829().method_1014(range)).isEmpty();
    }
}
