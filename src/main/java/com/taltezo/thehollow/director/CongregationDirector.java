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

import net.minecraft.class_1308;
import net.minecraft.class_1429;
import net.minecraft.class_1439;
import net.minecraft.class_1480;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3988;
import net.minecraft.server.MinecraftServer;

/**
 * Congregatie-scare: dieren (en handelaars/golems, configureerbaar) rond de speler
 * blijven stilstaan en staren hem aan, optioneel met een gerommel bij de start.
 * Een dier laat los zodra het sterft, van wereld wisselt of te ver weg raakt; de
 * scare eindigt na een willekeurige duur.
 *
 * <p>De scare kan in elke fase voorkomen. Rollen gaan via {@link PeriodicSpawner}
 * (event-slot "congregatie").
 */
public final class CongregationDirector {
    private CongregationDirector() {}

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    /** Actieve congregaties per speler. Verdwijnt de speler, dan ruimen we 'm op. */
    private static final Map<UUID, Congregation> active = new HashMap<>();

    private static final class Congregation {
        long endTick;
        final List<class_1308> mobs = new ArrayList<>();
    }

    /** Roep per server-tick aan. */
    public static void onServerTick(MinecraftServer server) {
        HollowConfig cfg = HollowConfig.get();

        // 1) Lopende congregaties ALTIJD opvolgen (timer mag niet op de check-interval lopen).
        advance(server, cfg);

        if (!cfg.congregationEnabled) return;

        // 2) Nieuwe congregatie starten, alleen op de check-interval.
        if (server.method_3780() % cfg.congregationCheckIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            // Alleen in dimensies zonder vaste tijd en met hemellicht.
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) continue;

            SCHED.tick(player, level, cfg, "congregatie",
                    cfg.congregationPeriodDaysMin, cfg.congregationPeriodDaysMax, -1, PeriodicSpawner.Phase.ANY, true,
                    CongregationDirector::tryStart);
        }
    }

    /** Verzamel dieren in de buurt en start de staar-scare; geeft een reden bij skip. */
    private static String tryStart(class_3218 level, class_3222 player, HollowConfig cfg) {
        if (active.containsKey(player.method_5667())) return "er loopt al een congregatie";
        List<class_1308> mobs = gather(level, player, cfg);
        if (mobs.size() < cfg.congregationMinMobs) {
            return "te weinig dieren in de buurt (" + mobs.size() + ")";
        }
        begin(level, player, cfg, mobs);
        return null;
    }

    /** Start ongeacht interval/fase, mits er ≥1 dier in de buurt is. */
    public static boolean forceFor(class_3218 level, class_3222 player, HollowConfig cfg) {
        // A forced start replaces any running congregation. It needs only one mob and ignores
        // congregationMinMobs.
        stop(player.method_5667());
        List<class_1308> mobs = gather(level, player, cfg);
        if (mobs.isEmpty()) return false;
        begin(level, player, cfg, mobs);
        return true;
    }

    private static void begin(class_3218 level, class_3222 player, HollowConfig cfg, List<class_1308> mobs) {
        Congregation c = new Congregation();
        c.endTick = level.method_8503().method_3780() + class_3532.method_15395(level.field_9229,
                cfg.congregationDurationMinTicks, cfg.congregationDurationMaxTicks);
        // Navigatie direct stoppen.
        for (class_1308 mob : mobs) {
            // Stops current pathing at once. stare repeats this every tick because the mob's AI
            // can start a new path.
            mob.method_5942().method_6340();
            c.mobs.add(mob);
        }
        active.put(player.method_5667(), c);
        if (cfg.congregationRumble) {
            HollowSounds.playRumble(level, player.method_23317(), player.method_23318(), player.method_23321(), cfg);
        }
    }

    /** Roep per tick aan: houd de staar-positie vast, of laat dieren los die weg of te ver zijn. */
    private static void advance(MinecraftServer server, HollowConfig cfg) {
        if (active.isEmpty()) return;
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, Congregation>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Congregation> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            Congregation c = entry.getValue();
            // End of the timer, or a player who left or died, ends the whole congregation at once.
            if (player == null || !player.method_5805() || now >= c.endTick) {
                c.mobs.clear();
                it.remove();
                continue;
            }
            // Compared against squared distance, so no square root is needed per mob.
            double abort2 = cfg.congregationAbortDistance * cfg.congregationAbortDistance;
            Iterator<class_1308> mobIt = c.mobs.iterator();
            while (mobIt.hasNext()) {
                class_1308 mob = mobIt.next();
                // Mobs in another world than the player are released too, since distance across
                // worlds means nothing.
                if (!mob.method_5805() || mob.method_37908() != player.method_37908() || mob.method_5858(player) > abort2) {
                    mobIt.remove(); // weg of te ver: laat 'm los.
                    continue;
                }
                stare(mob, player);
            }
            // Once every mob is released, the scare ends before its timer.
            if (c.mobs.isEmpty()) it.remove();
        }
    }

    /** Houd dit dier op z'n stek, recht op de speler kijkend (geen horizontale beweging). */
    private static void stare(class_1308 mob, class_3222 player) {
        mob.method_5942().method_6340();
        double dx = player.method_23317() - mob.method_23317();
        double dz = player.method_23321() - mob.method_23321();
        double dy = player.method_23320() - mob.method_23320();
        double hd = Math.sqrt(dx * dx + dz * dz);
        // atan2 gives degrees from +X. Subtracting 90 turns that into Minecraft yaw, where 0 faces
        // +Z. Example: player straight toward +Z gives atan2(1,0)=90, so yaw 0.
        float yaw = (float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        // Negative when the player is higher, so the mob looks up. It is clamped to ±40 degrees
        // below.
        float pitch = (float) -(class_3532.method_15349(dy, hd) * (180.0 / Math.PI));
        // Yaw is also written to the other rotation fields so body and head turn together.
        mob.method_36456(yaw);
        mob.field_6283 = yaw;
        mob.method_5847(yaw);
        mob.field_6241 = yaw;
        mob.method_36457(class_3532.method_15363(pitch, -40.0F, 40.0F));
        // Horizontal velocity is zeroed but vertical is kept, so the mob can still fall.
        mob.method_18799(mob.method_18798().method_18805(0.0, 1.0, 0.0));
    }

    /**
     * Geschikte dieren binnen {@code congregationRadius} rond de speler, tot maximaal
     * {@code congregationMaxMobs}. Handelaars en golems alleen als dat is ingesteld;
     * dieren zonder AI, aan de lijn, met een berijder of als passagier vallen af.
     */
    private static List<class_1308> gather(class_3218 level, class_3222 player, HollowConfig cfg) {
        List<class_1308> out = new ArrayList<>();
        for (class_1308 mob : level.method_8390(class_1308.class,
                player.method_5829().method_1014(cfg.congregationRadius), CongregationDirector::eligible)) {
            if (!cfg.congregationIncludeVillagers && (mob instanceof class_3988 || mob instanceof class_1439)) continue;
            if (mob.method_5987() || mob.method_60953() || mob.method_5765() || mob.method_5782()) continue;
            out.add(mob);
            // Stops at congregationMaxMobs; which mobs are kept depends on the order the entity
            // query returns them.
            if (out.size() >= cfg.congregationMaxMobs) break;
        }
        return out;
    }

    private static boolean eligible(class_1308 m) {
        // Checked first, so a Hollow is excluded even if it also matches one of the accepted
        // types.
        if (m instanceof HollowEntity) return false;
        if (m instanceof class_1480) return false;
        return m instanceof class_1429 || m instanceof class_3988 || m instanceof class_1439;
    }

    /** Beëindig een lopende congregatie voor deze speler. */
    public static void stop(UUID player) {
        // Only forgets the entry. The mobs are no longer held and their own AI takes over again.
        active.remove(player);
    }

}
