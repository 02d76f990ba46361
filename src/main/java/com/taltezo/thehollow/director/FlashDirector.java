package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Jump-scare flash. Een Hollow verschijnt af en toe kort recht voor de speler, in zijn
 * horizontale kijkrichting.
 *
 * <p><b>Spawnen.</b> Alleen in dimensies met een dag/nacht-cyclus en skylight. Altijd één
 * Hollow tegelijk: overgeslagen als er al één dichtbij is.</p>
 */
public final class FlashDirector {

    private FlashDirector() {}

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        if (!c.flashEnabled) return;
        long now = server.method_3780();
        // The interval must be positive; a zero interval makes the modulo throw
        // ArithmeticException.
        if (now % c.flashCheckIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            // Dimensions without a day/night cycle are skipped.
            if (level.method_8597().method_29960()) continue;
            if (!level.method_8597().comp_642()) continue;   // no skylight, e.g. the end

            // Scheduled flashes always pass nightBound true. The gate returns null when a Hollow
            // was spawned.
            SCHED.tick(player, level, c, "flash",
                    c.flashPeriodDaysMin, c.flashPeriodDaysMax, -1.0, PeriodicSpawner.Phase.ANY, true, (lvl, pl, cc) -> {
                        // Altijd één Hollow tegelijk: één dichtbij betekent dat deze gate weigert (met reden).
                        if (hollowNear(lvl, pl, cc.flashSuppressRange)) return "er is al een Hollow dichtbij";
                        return spawnFlash(lvl, pl, cc, true) ? null : "spawn mislukt";
                    });
        }
    }

    public static boolean spawnFlash(class_3218 level, class_3222 player,
                                     HollowConfig c, boolean nightBound) {
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        if (h == null) return false;

        // place it straight ahead in the player's horizontal look direction, facing the same way
        class_243 look = player.method_5828(1.0F);
        double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        // Looking straight up or down falls back to +z, as in the false walls.
        double dx = lh < 1.0e-4D ? 0.0D : look.field_1352 / lh, dz = lh < 1.0e-4D ? 1.0D : look.field_1350 / lh;
        double sx = player.method_23317() + dx * c.flashDistance, sz = player.method_23321() + dz * c.flashDistance;
        float yaw = player.method_36454();
        // It stands at the player's foot height with pitch 0 and the player's own yaw, so it looks
        // the same way the player does.
        h.method_5808(sx, player.method_23318(), sz, yaw, 0.0F);
        h.method_5847(yaw);
        level.method_8649(h);
        h.beginFlash(player.method_5667(), nightBound);
        return true;
    }

    /** True if any Hollow sits within {@code range} of the player. */
    private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
        // The player's box grows by range on every axis, so the search is a cube. A range of 16
        // also catches Hollows near its corners, roughly 27.7 away.
        return !level.method_18467(HollowEntity.class,
                player.method_5829().method_1014(range)).isEmpty();
    }
}
