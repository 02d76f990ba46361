/*
 * Once every rocketCheckIntervalTicks server ticks, each player who passes the entity and
 * dimension checks is handed to a shared PeriodicSpawner under the "rocket-jumpscare" key with the
 * NIGHT phase. When that spawner fires, the lambda returns a reason string to skip or null to
 * report a start, and on success spawnRocket places a Hollow facing the player and starts its
 * rocket sequence. spawnRocketForTest uses the same spawn step but skips the schedule and gates.
 */
package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * Rocket jumpscare: on a randomised night-time schedule it spawns a Hollow at a
 * visible spot in front of the player, facing them, and starts its rocket sequence.
 */
public final class RocketJumpscareDirector {
    private RocketJumpscareDirector() {}

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        if (!c.rocketJumpscareEnabled) return;
        long now = server.method_3780();
        // The interval is used as a modulus, so it must be positive; zero would throw
        // ArithmeticException.
        if (now % c.rocketCheckIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) continue;
            SCHED.tick(player, level, c, "rocket-jumpscare",
                    c.rocketPeriodDaysMin, c.rocketPeriodDaysMax, -1.0, PeriodicSpawner.Phase.NIGHT, true,
                    (lvl, pl, cc) -> {
                        // Gates run in order: a nearby Hollow, then the visible-spot search, then
                        // the spawn itself. Each failure returns its own reason.
                        if (hollowNear(lvl, pl, cc.rocketSuppressRange)) return "er is al een Hollow dichtbij";
                        class_243 pos = SpawnPlacer.findVisible(lvl, pl, cc);
                        if (pos == null) return "geen zichtbare plek vóór de speler (kijkt tegen een muur?)";
                        // The level's method_23886 result becomes nightBound here, while the test
                        // path always passes false.
                        return spawnRocket(lvl, pl, pos, cc, lvl.method_23886()) ? null : "spawn mislukt";
                    });
        }
    }

    /** Spawns a Hollow at pos facing the player and starts its rocket sequence. */
    public static boolean spawnRocket(class_3218 level, class_3222 player, class_243 pos, HollowConfig c, boolean nightBound) {
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        // A null entity leads to false, which the scheduled lambda reports as "spawn mislukt".
        if (h == null) return false;
        double dx = player.method_23317() - pos.field_1352;
        double dz = player.method_23321() - pos.field_1350;
        float yaw = (float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        h.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0f);
        h.method_5847(yaw);
        level.method_8649(h);
        h.beginRocket(player.method_5667(), nightBound);
        return true;
    }

    /** Spawns one right in view, without the schedule or gate checks. */
    public static boolean spawnRocketForTest(class_3218 level, class_3222 player, HollowConfig c) {
        class_243 pos = SpawnPlacer.findVisible(level, player, c);
        if (pos == null) {
            // Fallback: straight ahead at range, even if something is in the way.
            class_243 eye = player.method_33571();
            class_243 look = player.method_5828(1.0f);
            // lh is the horizontal length of the look vector. Dividing by it keeps the offset at
            // rocketMinDistance whatever the pitch: for look (0.6, -0.8, 0), lh is 0.6 and x moves
            // a full rocketMinDistance.
            double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
            // Looking almost straight up or down gives lh near zero. Using 1.0 instead avoids
            // dividing by it, and the spot lands almost under the eye.
            if (lh < 1.0E-4) lh = 1.0;
            pos = new class_243(eye.field_1352 + look.field_1352 / lh * c.rocketMinDistance, player.method_23318(),
                    eye.field_1350 + look.field_1350 / lh * c.rocketMinDistance);
        }
        return spawnRocket(level, player, pos, c, false);
    }

    private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
        // The check is box-shaped: any HollowEntity inside the player's bounding box grown by
        // range counts.
        return !level.method_18467(HollowEntity.class,
                player.method_5829().method_1014(range)).isEmpty();
    }
}
