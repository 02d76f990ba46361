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
 * Kijker: een Hollow die 's nachts rond de base van de speler op de loer ligt, volgens een periodiek
 * schema (in dagen).
 */
public final class LurkerDirector {
    private LurkerDirector() {
    }

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        if (!c.lurkerEnabled) {
            return;
        }
        long now = server.method_3780();
        // The interval must be at least 1, since a modulo by 0 throws. Checks only run on ticks
        // that are a multiple of it.
        if (now % c.lurkerCheckIntervalTicks != 0) {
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

            // Conditions run in order and the first one that fails is returned as the reason. A
            // null return means the lurker was spawned.
            SCHED.tick(player, level, c, "lurker",
                    c.lurkerPeriodDaysMin, c.lurkerPeriodDaysMax, -1.0,
                    PeriodicSpawner.Phase.NIGHT, true, (lvl, pl, cc) -> {
                // Geen kijker tijdens een actieve paranoia-fase.
                if (ParanoiaManager.isActive(pl.method_5667())) {
                    return "er loopt nog een paranoia-fase";
                }
                if (hollowNear(lvl, pl)) {
                    return "er is al een Hollow dichtbij";
                }
                // Base detection runs only after the cheaper checks have passed.
                class_243 base = BaseDetector.detect(lvl, pl, cc);
                if (base == null) {
                    return "de speler is niet in een base (geen bed/kisten in de buurt)";
                }
                return spawnLurker(lvl, pl, base, cc) ? null : "geen uit-zicht plek rond de base";
            });
        }
    }

    /**
     * Spawnt een kijker rond {@code base}, gericht op de base. Geeft {@code true} bij succes.
     */
    public static boolean spawnLurker(class_3218 level, class_3222 player, class_243 base, HollowConfig c) {
        class_243 pos = SpawnPlacer.findAroundBase(level, player, base, c);
        // A null position short-circuits, so spawnLurkerAt never receives null.
        return pos != null && spawnLurkerAt(level, player, base, pos);
    }

    /**
     * Test-spawn zonder schema of voorwaarden: gebruikt de gedetecteerde base, of anders de positie van
     * de speler; zonder geschikte plek rond de base valt hij terug op een plek achter de speler.
     */
    public static boolean spawnLurkerForTest(class_3218 level, class_3222 player, HollowConfig c) {
        class_243 base = BaseDetector.detect(level, player, c);
        if (base == null) {
            // Without a detected base the player's position becomes the center, so findAroundBase
            // always gets a point.
            base = player.method_19538();
        }
        class_243 pos = SpawnPlacer.findAroundBase(level, player, base, c);
        if (pos == null) {
            // Geen plek rond de base: zet 'm achter de speler (tegen de blik-richting in), zodat hij bij
            // een test altijd verschijnt.
            player.method_33571();
            class_243 look = player.method_5828(1f);
            double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
            // Looking straight up or down leaves no horizontal direction, so it falls back to +Z.
            if (lh < 1.0e-4) {
                look = new class_243(0, 0, 1);
                lh = 1;
            }
            // Example: a min radius of 6 and look (0.8, 0, -0.6) give pos (x - 4.8, y, z + 3.6).
            pos = new class_243(player.method_23317() - look.field_1352 / lh * c.baseSpawnMinRadius,
                    player.method_23318(),
                    player.method_23321() - look.field_1350 / lh * c.baseSpawnMinRadius);
        }
        return spawnLurkerAt(level, player, base, pos);
    }

    private static boolean spawnLurkerAt(class_3218 level, class_3222 player, class_243 base, class_243 pos) {
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        if (h == null) {
            return false;
        }
        double dx = base.field_1352 - pos.field_1352, dz = base.field_1350 - pos.field_1350;
        // Yaw points from pos toward base. The result of method_15349 is converted from radians to
        // degrees, then shifted by -90.
        float yaw = (float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90f;
        h.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0f);
        h.method_5847(yaw);

        level.method_8649(h);
        // beginLurker is called only after the entity has been added to the level.
        h.beginLurker(player.method_5667(), base);
        return true;
    }

    private static boolean hollowNear(class_3218 level, class_3222 player) {
        // Fixed 80-block expansion around the player's box, independent of any config value.
        return !level.method_18467(HollowEntity.class,
                player.method_5829().method_1014(80.0)).isEmpty();
    }
}
