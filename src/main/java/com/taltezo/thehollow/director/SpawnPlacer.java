package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;

import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;

import org.jetbrains.annotations.Nullable;

/**
 * Spawn-position search shared by the directors: spots hidden from the player,
 * spots in the player's view, and spots around a base.
 */
public final class SpawnPlacer {
    private SpawnPlacer() {}

    /**
     * Random spots in a ring around the player. Returns the first one hidden from the player, else
     * the first visible one behind them, else null.
     */
    @Nullable
    public static class_243 find(class_3218 level, class_3222 player, HollowConfig c) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0f);

        class_2338 ppos = player.method_24515();
        int surfaceY = level.method_8624(class_2902.class_2903.field_13202, ppos.method_10263(), ppos.method_10260());
        // Counts as open sky when the feet are at or above the surface minus one. Candidates then
        // come from the column tops; otherwise an indoor scan is used.
        boolean playerOpenSky = ppos.method_10264() >= surfaceY - 1;
        // Headroom in cells, from the crawl or the regular hitbox height.
        int bodyCells = Math.max(1, class_3532.method_15384(c.crawlEnabled ? c.crawlHitboxHeight : c.hitboxHeight));

        // Distance window, scaled by spawnDistanceScale.
        double minDist = c.spawnMinDistance * c.spawnDistanceScale;
        double maxDist = c.spawnMaxDistance * c.spawnDistanceScale;
        // Squared bounds let the checks below skip a square root.
        double minSq = minDist * minDist;
        double maxSq = maxDist * maxDist;

        class_243 fallbackBehind = null;

        for (int i = 0; i < c.spawnAttempts; i++) {
            double ang = level.field_9229.method_43058() * Math.PI * 2.0;
            double dist = minDist + level.field_9229.method_43058() * (maxDist - minDist);
            int x = class_3532.method_15357(player.method_23317() + Math.cos(ang) * dist);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(ang) * dist);

            class_2338 stand = findStanding(level, x, z, ppos.method_10264(), playerOpenSky, bodyCells);
            if (stand == null) continue;

            class_243 spot = new class_243(stand.method_10263() + 0.5, stand.method_10264(), stand.method_10260() + 0.5);
            double d = player.method_5707(spot);
            // This is rechecked because the standing cell's height can differ from the player's.
            // Example: 20 blocks out and 16 below is about 25.6 away, outside a 24 maximum.
            if (d < minSq || d > maxSq) continue;

            class_243 dir = spot.method_1020(eye).method_1029();
            // Unit direction dotted with look. Example: with spawnBehindDot 0, anything more than
            // 90° from the view counts as behind.
            boolean behind = dir.method_1026(look) < c.spawnBehindDot;
            // The ray ends at the spot plus the player's eye height, roughly where the spawned
            // head would be.
            class_243 spotEye = new class_243(spot.field_1352, stand.method_10264() + player.method_5751(), spot.field_1350);
            class_3959 ctx = new class_3959(eye, spotEye,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player);
            // Visible only when the ray hits no block on the way.
            boolean visible = level.method_17742(ctx).method_17783() == class_239.class_240.field_1333;

            // A hidden spot wins at once, even if it lies in front of the player.
            if (!visible) return spot;
            if (behind && fallbackBehind == null) fallbackBehind = spot;
        }
        return fallbackBehind;
    }

    /** A spot inside the rocket view cone with a clear line of sight to the player, or {@code null}. */
    @Nullable
    public static class_243 findVisible(class_3218 level, class_3222 player, HollowConfig c) {
        return findInView(level, player,
                c.rocketMinDistance, c.rocketMaxDistance, c.rocketInViewDot, c.rocketSpawnAttempts);
    }

    /**
     * Like {@link #findVisible}, with the Watcher's distances and view cone
     * (and the rocket attempt count).
     */
    @Nullable
    public static class_243 findWatcherSpot(class_3218 level, class_3222 player, HollowConfig c) {
        return findInView(level, player,
                c.watcherMinDistance, c.watcherMaxDistance, c.watcherInViewDot, c.rocketSpawnAttempts);
    }

    /**
     * A spot in a ring around {@code base}: the first one hidden from the player,
     * else the first one behind them, else {@code null}.
     */
    @Nullable
    public static class_243 findAroundBase(class_3218 level, class_3222 player, class_243 base, HollowConfig c) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        int surfaceY = level.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(base.field_1352),
                class_3532.method_15357(base.field_1350));
        // Open sky is judged at the base column, not at the player.
        boolean openSky = class_3532.method_15357(base.field_1351) >= surfaceY - 1;
        int bodyCells = Math.max(1, class_3532.method_15384(c.crawlEnabled ? c.crawlHitboxHeight : c.hitboxHeight));

        class_243 behindFallback = null; // behind the player but in their line of sight
        for (int i = 0; i < c.spawnAttempts; i++) {
            double ang = level.field_9229.method_43058() * Math.PI * 2.0;
            // No distance check against the player here. Spots depend only on the ring around
            // base.
            double r = c.baseSpawnMinRadius + level.field_9229.method_43058() * (c.baseSpawnMaxRadius - c.baseSpawnMinRadius);
            int x = class_3532.method_15357(base.field_1352 + Math.cos(ang) * r);
            int z = class_3532.method_15357(base.field_1350 + Math.sin(ang) * r);
            // The indoor scan starts from the base height, not the player's.
            class_2338 stand = findStanding(level, x, z, class_3532.method_15357(base.field_1351), openSky, bodyCells);
            if (stand == null) continue;

            class_243 spot = new class_243(stand.method_10263() + 0.5, stand.method_10264(), stand.method_10260() + 0.5);
            boolean behind = spot.method_1020(eye).method_1029().method_1026(look) < c.spawnBehindDot;
            class_243 spotEye = new class_243(spot.field_1352, stand.method_10264() + player.method_5751(), spot.field_1350);
            class_3959 ctx = new class_3959(eye, spotEye,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player);
            boolean visible = level.method_17742(ctx).method_17783() == class_239.class_240.field_1333;

            if (!visible) return spot; // outside the player's line of sight: always preferred
            if (behind && behindFallback == null) behindFallback = spot;
        }
        return behindFallback;
    }

    /**
     * Shared picker behind {@link #findVisible} and {@link #findWatcherSpot}: samples
     * spots in a cone around the view direction and returns the first one with a
     * clear line of sight, or {@code null}.
     */
    @Nullable
    public static class_243 findInView(class_3218 level, class_3222 player, double minDist, double maxDist,
                                  double inViewDot, int attempts) {
        // Config is read here only for the hitbox; all distance and cone limits come from the
        // arguments.
        HollowConfig c = HollowConfig.get();
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        // Sampling uses only the horizontal heading. The view check below compares against the full
        // 3D look, so looking steeply up or down rejects most candidates.
        double baseAng = Math.atan2(look.field_1350, look.field_1352);
        // The clamp keeps acos defined. Example: inViewDot 0.5 gives a 60° half-angle; 1 or more
        // gives 0, straight ahead only.
        double spread = Math.acos(class_3532.method_15350(inViewDot, -1.0, 1.0)); // cone half-angle

        class_2338 ppos = player.method_24515();
        int surfaceY = level.method_8624(class_2902.class_2903.field_13202, ppos.method_10263(), ppos.method_10260());
        boolean playerOpenSky = ppos.method_10264() >= surfaceY - 1;
        int bodyCells = Math.max(1, class_3532.method_15384(c.crawlEnabled ? c.crawlHitboxHeight : c.hitboxHeight));

        double minSq = minDist * minDist;
        double maxSq = maxDist * maxDist;

        for (int i = 0; i < attempts; i++) {
            // Angle within the cone half-angle, so candidates can pass the dot check below.
            double ang = baseAng + (level.field_9229.method_43058() * 2.0 - 1.0) * spread;
            double dist = minDist + level.field_9229.method_43058() * (maxDist - minDist);
            int x = class_3532.method_15357(player.method_23317() + Math.cos(ang) * dist);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(ang) * dist);

            class_2338 stand = findStanding(level, x, z, ppos.method_10264(), playerOpenSky, bodyCells);
            if (stand == null) continue;

            class_243 spot = new class_243(stand.method_10263() + 0.5, stand.method_10264(), stand.method_10260() + 0.5);
            double d = player.method_5707(spot);
            // The spot height can stretch the distance past maxDist even when the horizontal
            // sample was inside it.
            if (d < minSq || d > maxSq) continue;

            class_243 dir = spot.method_1020(eye).method_1029();
            if (dir.method_1026(look) < inViewDot) continue; // outside the player's field of view

            // Only spots with a clear line of sight are accepted; blocked ones are skipped.
            class_243 spotEye = new class_243(spot.field_1352, stand.method_10264() + player.method_5751(), spot.field_1350);
            class_3959 ctx = new class_3959(eye, spotEye,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player);
            boolean visible = level.method_17742(ctx).method_17783() == class_239.class_240.field_1333;
            if (visible) return spot;
        }
        return null;
    }

    @Nullable
    private static class_2338 findStanding(class_3218 level, int x, int z, int playerY, boolean openSky, int bodyCells) {
        if (openSky) {
            // Open sky uses the top of the column whatever its height relative to the player.
            int y = level.method_8624(class_2902.class_2903.field_13197, x, z);
            class_2338 p = new class_2338(x, y, z);
            return valid(level, p, bodyCells) ? p : null;
        }
        // Indoors: scan up and down from the player's own level, nearest first,
        // so spots on the player's floor are found before ones on a roof.
        for (int dy = 0; dy <= 16; dy++) {
            class_2338 up = new class_2338(x, playerY + dy, z);
            if (valid(level, up, bodyCells)) return up;
            // dy > 0 avoids testing playerY twice. At equal distance, up is tried before down, and
            // the scan covers ±16 cells.
            if (dy > 0) {
                class_2338 down = new class_2338(x, playerY - dy, z);
                if (valid(level, down, bodyCells)) return down;
            }
        }
        return null;
    }

    /** A legal standing spot: solid, dry floor below and `bodyCells` fluid-free, collision-free cells of headroom. */
    private static boolean valid(class_3218 level, class_2338 feet, int bodyCells) {
        class_2338 below = feet.method_10074();
        class_2680 floor = level.method_8320(below);
        // The floor must be non-air, hold no fluid and have a non-empty collision shape.
        if (floor.method_26215() || !floor.method_26227().method_15769() || floor.method_26220(level, below).method_1110()) {
            return false;
        }
        for (int i = 0; i < bodyCells; i++) {
            class_2338 cell = feet.method_10086(i);
            class_2680 s = level.method_8320(cell);
            if (!s.method_26227().method_15769()) return false;
            // Headroom cells may be air or a block with an empty collision shape. Any fluid fails
            // the spot.
            if (!s.method_26215() && !s.method_26220(level, cell).method_1110()) return false;
        }
        return true;
    }
}
