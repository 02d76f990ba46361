package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

/**
 * Beheert de periodieke ontmoetingen met De Hollow: 's nachts verschijnt hij op een plek buiten
 * het zicht van de speler ({@link SpawnPlacer}), op een schema van {@link PeriodicSpawner}.
 * Soms volgt er na een vertraging een gekoppelde jumpscare.
 */
public final class HollowDirector {

    private HollowDirector() {}

    /** Per-speler-schema van de terugkerende spawn. */
    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    /**
     * Een uitgestelde gekoppelde jumpscare voor een speler; {@link #processCoupled} vuurt hem af
     * zodra {@code now >= fireTick}.
     */
    private record Coupled(UUID player, boolean rocket, long fireTick) {}

    /** Openstaande gekoppelde jumpscares. */
    private static final List<Coupled> coupled = new ArrayList<>();

    /**
     * Wordt elke servertick aangeroepen. Verwerkt de openstaande gekoppelde jumpscares en laat, elke
     * {@code directorSpawnIntervalTicks}, het schema voor iedere geschikte speler in de bovenwereld lopen.
     */
    public static void onServerTick(MinecraftServer server) {
        // Coupled scares are handled every tick before any check, so scheduled ones still fire
        // after nightSpawnEnabled is turned off.
        processCoupled(server);
        HollowConfig c = HollowConfig.get();
        if (!c.nightSpawnEnabled) return;
        long now = server.method_3780();
        // directorSpawnIntervalTicks must be positive, because a modulo by zero throws.
        if (now % c.directorSpawnIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            if (level.method_8597().method_29960()) continue;
            if (!level.method_8597().comp_642()) continue;

            SCHED.tick(player, level, c,
                    "encounter", c.encounterPeriodDaysMin, c.encounterPeriodDaysMax, -1.0,
                    PeriodicSpawner.Phase.NIGHT, true,
                    (lvl, pl, cc) -> {
                        // The lambda returns null on success and a reason string otherwise.
                        if (hollowNear(lvl, pl, cc.spawnSuppressRange)) return "er is al een Hollow dichtbij";
                        class_243 pos = SpawnPlacer.find(lvl, pl, cc);
                        if (pos == null) return "geen geldige uit-zicht plek gevonden";
                        return spawnEncounter(lvl, pl, pos, cc) ? null : "spawn mislukt";
                    });
        }
    }

    /**
     * Zet De Hollow op {@code pos}, laat hem de speler aankijken en begint de ontmoeting.
     */
    public static boolean spawnEncounter(class_3218 level, class_3222 player, class_243 pos, HollowConfig c) {
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        if (h == null) return false;

        double dx = player.method_23317() - pos.field_1352;
        double dz = player.method_23321() - pos.field_1350;
        // The Hollow is turned toward the player. With the player straight +x of it, dz = 0 and
        // atan2 = 0, which gives yaw -90, facing +x.
        float yaw = (float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        h.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0.0F);
        h.method_5847(yaw);
        h.method_5943(level, level.method_8404(class_2338.method_49638(pos)), class_3730.field_16459, null);

        int life = randInt(level, c.encounterMinSeconds, c.encounterMaxSeconds) * 20;
        level.method_8649(h);
        h.beginEncounter(player.method_5667(), player.method_19538(), life);
        // Soms volgt na een willekeurige vertraging een gewone of een raket-jumpscare.
        if (level.field_9229.method_43058() < c.encounterCoupledScareChance) {
            boolean rocket = level.field_9229.method_43056();
            long delay = randInt(level, c.encounterCoupledDelayMinTicks, c.encounterCoupledDelayMaxTicks);
            // fireTick uses the server tick count, the same clock processCoupled compares against.
            // A player can have several entries.
            coupled.add(new Coupled(player.method_5667(), rocket, level.method_8503().method_3780() + delay));
        }
        return true;
    }

    /**
     * Vuurt de gekoppelde jumpscares af waarvan de {@code fireTick} is bereikt.
     */
    private static void processCoupled(MinecraftServer server) {
        if (coupled.isEmpty()) return;
        long now = server.method_3780();
        HollowConfig c = HollowConfig.get();
        Iterator<Coupled> it = coupled.iterator();
        while (it.hasNext()) {
            Coupled p = it.next();
            if (now < p.fireTick()) continue;
            // An entry is removed before the player checks, so a scare for an offline, dead or
            // spectating player is dropped for good.
            it.remove();

            // Alleen voor een speler die nog online is, leeft en geen toeschouwer is.
            class_3222 player = server.method_3760().method_14602(p.player());
            if (player == null || !player.method_5805() || player.method_7325()) continue;
            class_3218 level = player.method_51469();
            if (p.rocket()) {
                RocketJumpscareDirector.spawnRocketForTest(level, player, c);
            } else {
                JumpscareDirector.spawnJumpscare(level, player, c, false);
            }
        }
    }

    /** Is er al een Hollow binnen {@code range} van de speler? */
    private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
        return !level.method_18467(HollowEntity.class, player.method_5829().method_1014(range)).isEmpty();
    }

    /** Willekeurig getal in {@code [min, max]}; {@code min} als het bereik leeg is. */
    private static int randInt(class_3218 level, int min, int max) {
        if (max <= min) return min;
        // The bound is max - min + 1 so that max is included. Example: 3 and 5 give 3, 4 or 5.
        return min + level.field_9229.method_43048(max - min + 1);
    }
}
