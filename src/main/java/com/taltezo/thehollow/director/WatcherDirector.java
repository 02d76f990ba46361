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
 * De Watcher: periodiek zet een Hollow zich in het blikveld van de speler en
 * kijkt naar hem. Creative- en toeschouwer-spelers maken nooit een Watcher mee,
 * en nooit tijdens een paranoia-fase of als er al een Hollow dichtbij is.
 */
public final class WatcherDirector {

    private WatcherDirector() {}

    /**
     * This scheduler is separate from the one for visits.
     */
    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig cfg = HollowConfig.get();
        if (!cfg.watcherEnabled) return;
        long serverTick = server.method_3780();
        // watcherCheckIntervalTicks must be positive.
        if (serverTick % cfg.watcherCheckIntervalTicks != 0) return;

        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325() || p.method_7337()) continue;

            class_3218 world = p.method_51469();
            if (world.method_8597().method_29960()) continue;
            if (!world.method_8597().comp_642()) continue;

            SCHED.tick(p, world, cfg, "watcher",
                    cfg.watcherPeriodDaysMin, cfg.watcherPeriodDaysMax, -1,
                    PeriodicSpawner.Phase.ANY, true,
                    WatcherDirector::tryPeriodic);
        }
    }

    /**
     * Poging vanuit de periodieke scheduler: niet tijdens een paranoia-fase en
     * niet als er al een Hollow in de buurt is. Geeft de reden terug als het
     * niet lukt, anders null.
     */
    private static String tryPeriodic(class_3218 world, class_3222 p, HollowConfig cfg) {
        if (ParanoiaManager.isActive(p.method_5667())) {
            return "er loopt nog een paranoia-fase";
        }
        if (hollowNear(world, p)) {
            return "er is al een Hollow dichtbij";
        }
        // null means a Watcher was placed.
        return spawnWatcher(world, p, cfg) ? null : "geen zichtbare plek in het blikveld";
    }

    /** Plaatst een Watcher in het blikveld van de speler; false als er geen plek is. */
    public static boolean spawnWatcher(class_3218 world, class_3222 p, HollowConfig cfg) {
        class_243 spot = SpawnPlacer.findWatcherSpot(world, p, cfg);
        // false when there is no spot or the spawn fails.
        return spot != null && spawnWatcherAt(world, p, spot);
    }

    /**
     * Admin-test: zoekt een echte plek in het blikveld, maar valt bij geen plek
     * terug op een plek watcherMinDistance vooruit in de horizontale kijkrichting,
     * op de voethoogte van de speler.
     */
    public static boolean spawnWatcherForTest(class_3218 world, class_3222 p, HollowConfig cfg) {
        class_243 spot = SpawnPlacer.findWatcherSpot(world, p, cfg);
        if (spot == null) {
            class_243 eye = p.method_33571();
            class_243 look = p.method_5828(1.0f);
            double hLen = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
            // Looking straight up or down, dividing by 1 keeps the components tiny, so the spot
            // ends up close to the player.
            if (hLen < 1.0E-4) hLen = 1;
            double x = eye.field_1352 + look.field_1352 / hLen * cfg.watcherMinDistance;
            double z = eye.field_1350 + look.field_1350 / hLen * cfg.watcherMinDistance;
            // Uses foot height, not eye height.
            spot = new class_243(x, p.method_23318(), z);
        }
        return spawnWatcherAt(world, p, spot);
    }

    private static boolean spawnWatcherAt(class_3218 world, class_3222 p, class_243 spot) {
        HollowEntity hollow = ModEntities.HOLLOW.method_5883(world);
        // Entity creation can return null.
        if (hollow == null) return false;
        // Laat de Hollow naar de speler kijken.
        double dx = p.method_23317() - spot.field_1352;
        double dz = p.method_23321() - spot.field_1350;
        // Turns atan2 into a yaw. With the player due south of the spot (dx 0, dz > 0), that is 90
        // - 90 = 0.
        float facing = (float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90f;
        hollow.method_5808(spot.field_1352, spot.field_1351, spot.field_1350, facing, 0f);
        hollow.method_5847(facing);
        world.method_8649(hollow);
        // Called only after the Hollow has been added to the world.
        hollow.beginWatcher(p.method_5667());
        return true;
    }

    private static boolean hollowNear(class_3218 world, class_3222 p) {
        // Looks for any Hollow within 80 blocks of the player's bounding box.
        return !world.method_18467(HollowEntity.class, p.method_5829().method_1014(80.0)).isEmpty();
    }
}
