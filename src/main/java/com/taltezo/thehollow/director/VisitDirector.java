package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.grief.HollowGrief;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Bezoek: is de speler lang genoeg weg van zijn base, dan wordt een bezoek
 * klaargezet. Komt hij weer in de buurt, dan blijven er sporen achter (deuren
 * open, fakkels gedoofd, spinnenwebben, schedels, een spoor naar het bed). Bij
 * terugkomst klinkt een lach. Creative- en toeschouwer-spelers blijven onberoerd.
 */
public final class VisitDirector {

    private VisitDirector() {}

    /**
     * One scheduler is shared by all players for visits.
     */
    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    /** Laatst bekende base per speler. */
    private static final Map<UUID, class_243> homeBase = new HashMap<>();
    /** Laatste server-tick waarop we de speler nog dicht bij z'n thuis-basis zagen. */
    private static final Map<UUID, Long> lastHomeTick = new HashMap<>();
    /** Lopende bezoeken, per UUID. */
    private static final Map<UUID, Visit> pending = new HashMap<>();

    /**
     * Compared squared: 48 * 48 = 2304.
     */
    private static final double STAGE_DISTANCE = 48.0;   // binnen deze afstand tot de oude base -> staging
    /**
     * At 20 ticks per second, 72000 ticks is one hour.
     */
    private static final int PENDING_TIMEOUT_TICKS = 72000; // vervaltijd van een lopend bezoek (ticks)

    /** Een lopend bezoek: de plek van de base en of de sporen al achtergelaten zijn. */
    private static final class Visit {
        class_243 base;
        boolean staged;
        long expiresAt;
    }

    public static void onServerTick(MinecraftServer server) {
        HollowConfig cfg = HollowConfig.get();
        if (!cfg.visitEnabled) return;
        long serverTick = server.method_3780();
        // visitCheckIntervalTicks must be positive, because all work happens only on ticks that
        // are a multiple of it.
        if (serverTick % cfg.visitCheckIntervalTicks != 0) return;

        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325() || p.method_7337()) continue;

            class_3218 world = p.method_51469();
            // trackHome must run before the scheduler, so tryStart sees a current lastHomeTick.
            trackHome(world, p, cfg, serverTick);
            advance(world, p, cfg, serverTick);

            SCHED.tick(p, world, cfg, "bezoek",
                    cfg.visitPeriodDaysMin, cfg.visitPeriodDaysMax, -1,
                    PeriodicSpawner.Phase.ANY, true,
                    VisitDirector::tryStart);
        }
    }

    /**
     * Slaat de base van de speler op als we er nu een zien, en onthoudt wanneer
     * we hem voor het laatst dicht bij zijn bekende base zagen.
     */
    private static void trackHome(class_3218 world, class_3222 p, HollowConfig cfg, long serverTick) {
        UUID id = p.method_5667();
        class_243 here = BaseDetector.detect(world, p, cfg);
        // A newly detected base replaces the stored one and counts as being at home.
        if (here != null) {
            homeBase.put(id, here);
            lastHomeTick.put(id, serverTick);
            return;
        }
        class_243 home = homeBase.get(id);
        // Comparing squared distances avoids a square root.
        if (home != null && p.method_19538().method_1025(home) <= cfg.visitReturnDistance * cfg.visitReturnDistance) {
            lastHomeTick.put(id, serverTick);
        }
    }

    /**
     * Een niet-geforceerd bezoek mag pas als de speler lang genoeg niet meer in
     * de buurt van zijn base gezien is en er ook nu ver genoeg vandaan is.
     */
    private static String tryStart(class_3218 world, class_3222 p, HollowConfig cfg) {
        UUID id = p.method_5667();
        // There is at most one pending visit per player.
        if (pending.containsKey(id)) return "er staat al een bezoek klaar";
        class_243 home = homeBase.get(id);
        if (home == null) return "geen base bekend van deze speler";
        long serverTick = world.method_8503().method_3780();
        Long seen = lastHomeTick.get(id);
        // A player never seen near home never gets a visit.
        if (seen == null || serverTick - seen < cfg.visitAwayTicks) {
            return "de speler is nog niet lang genoeg weg";
        }
        if (p.method_19538().method_1025(home) < cfg.visitAwayDistance * cfg.visitAwayDistance) {
            return "de speler is nog te dicht bij zijn base";
        }
        Visit v = new Visit();
        v.base = home;
        // A visit that is never completed is dropped after one hour.
        v.expiresAt = serverTick + PENDING_TIMEOUT_TICKS;
        pending.put(id, v);
        // null means success; any string is the reason it did not start.
        return null;
    }

    /**
     * Admin-test: zet direct een bezoek klaar en laat meteen de sporen achter.
     * Komt de speler daarna terug bij de base, dan klinkt de lach (zie advance).
     */
    public static boolean forceFor(class_3218 world, class_3222 p, HollowConfig cfg) {
        // A base detected right now is preferred over the remembered one. Returns false if there
        // is neither.
        class_243 base = BaseDetector.detect(world, p, cfg);
        if (base == null) base = homeBase.get(p.method_5667());
        if (base == null) return false;
        Visit v = new Visit();
        v.base = base;
        v.expiresAt = world.method_8503().method_3780() + PENDING_TIMEOUT_TICKS;
        // The visit is already staged, so advance goes straight to the laugh on return.
        v.staged = true;
        pending.put(p.method_5667(), v);
        leaveTraces(world, base, cfg);
        return true;
    }

    /** Voortgang van een bezoek: eerst sporen achterlaten bij de base, dan lachen als hij er dichtbij komt. */
    private static void advance(class_3218 world, class_3222 p, HollowConfig cfg, long serverTick) {
        UUID id = p.method_5667();
        Visit v = pending.get(id);
        if (v == null) return;
        // An expired visit is removed without traces or a laugh.
        if (serverTick > v.expiresAt) { pending.remove(id); return; }

        class_243 base = v.base;
        double distSq = p.method_19538().method_1025(base);

        if (!v.staged && distSq <= STAGE_DISTANCE * STAGE_DISTANCE) {
            // Alleen als de chunk van de base geladen is.
            if (!world.method_8477(class_2338.method_49638(base))) return;
            v.staged = true;
            leaveTraces(world, base, cfg);
            // The return means traces and the laugh never happen in the same check.
            return;
        }

        if (v.staged && distSq <= cfg.visitReturnDistance * cfg.visitReturnDistance) {
            // De lach klinkt vanuit de richting van de base, niet op de speler zelf.
            if (cfg.visitLaugh) {
                class_243 stage = laughSpot(world, p, base, cfg);
                HollowSounds.playLaughLoud(world, stage.field_1352, stage.field_1351, stage.field_1350,
                        cfg.visitLaughVolume);
            }
            // The visit ends here even when the laugh is turned off.
            pending.remove(id);
        }
    }

    /**
     * Plek waar de lach vandaan komt: op visitLaughDistance van de speler, in
     * de horizontale richting van zijn base, op ooghoogte.
     */
    private static class_243 laughSpot(class_3218 world, class_3222 p, class_243 base, HollowConfig cfg) {
        class_243 toBase = new class_243(base.field_1352 - p.method_23317(), 0, base.field_1350 - p.method_23321());
        // When the player stands almost on the base, +X is used, so a zero vector is never
        // normalized.
        if (toBase.method_1027() < 1.0E-4) {
            toBase = new class_243(1, 0, 0);
        }
        class_243 dir = toBase.method_1029();
        double x = p.method_23317() + dir.field_1352 * cfg.visitLaughDistance;
        double z = p.method_23321() + dir.field_1350 * cfg.visitLaughDistance;
        return new class_243(x, p.method_23320(), z);
    }

    /** Scant de base en laat de sporen achter. Zonder mobGriefing gebeurt er niets. */
    private static void leaveTraces(class_3218 world, class_243 basePos, HollowConfig cfg) {
        if (!HollowGrief.mobGriefingAllowed(world)) return;
        int radius = class_3532.method_15384(cfg.baseDetectRadius);
        class_2338 center = class_2338.method_49638(basePos);

        List<class_2338> doors = new ArrayList<>();
        List<class_2338> torches = new ArrayList<>();
        class_2338 bed = null;
        // The scan box spans radius sideways and 4 blocks up and down. With radius 16 that is 33 *
        // 33 * 9 = 9801 positions.
        class_2338 min = center.method_10069(-radius, -4, -radius);
        class_2338 max = center.method_10069(radius, 4, radius);
        for (class_2338 bp : class_2338.method_10097(min, max)) {
            // Unloaded positions are skipped, so the scan never needs those chunks.
            if (!world.method_8477(bp)) continue;
            class_2680 state = world.method_8320(bp);
            if (state.method_26204() instanceof class_2323
                    && state.method_28498(class_2741.field_12537)) {
                // A copy is stored because the position handed out by the iteration may be reused.
                doors.add(bp.method_10062());
            } else if (HollowGrief.isTorch(state)) {
                torches.add(bp.method_10062());
            } else if (bed == null && state.method_26164(class_3481.field_16443)) {
                // Only the first bed found is used.
                bed = bp.method_10062();
            }
        }

        if (cfg.visitOpenDoors) {
            int opened = 0;
            for (class_2338 dp : doors) {
                // Doors that are already open do not count towards visitMaxDoors.
                if (opened >= cfg.visitMaxDoors) break;
                class_2680 ds = world.method_8320(dp);
                if (ds.method_26204() instanceof class_2323 door
                        && !ds.method_11654(class_2741.field_12537)) {
                    door.method_10033(null, world, ds, dp, true);
                    opened++;
                }
            }
        }

        if (cfg.visitExtinguishTorches) {
            int done = 0;
            for (class_2338 tp : torches) {
                // The post-increment lets exactly visitMaxTorches torches through.
                if (done++ >= cfg.visitMaxTorches) break;
                HollowGrief.extinguishTorch(world, tp, cfg);
            }
        }

        // Spinnenwebben in de base.
        placeCobwebs(world, center, radius, cfg.visitCobwebs);

        // Without a bed, skulls and trail are skipped. Doors, torches and cobwebs are already done
        // by this point.
        if (bed == null) return;

        // Schedel op het bed plus een paar schedels rond het bed.
        if (cfg.visitSkullOnBed) {
            class_2338 above = bed.method_10084();
            if (isFree(world, above) && world.method_8320(bed).method_26164(class_3481.field_16443)) {
                // Random rotation, 0 to 15.
                placeSkull(world, above, world.field_9229.method_43048(16));
            }
        }
        placeSkullsAround(world, bed, cfg.visitSkullsAroundBed);

        // Een spoor van de dichtstbijzijnde deur naar het bed.
        if (cfg.visitTrailBlocks > 0 && !doors.isEmpty()) {
            // The nearest door is picked by squared distance.
            placeTrail(world, nearest(doors, bed), bed, cfg.visitTrailBlocks);
        }
    }

    /** Hangt een paar webben op, alleen op vrije plekken die aan een vast blok grenzen. */
    private static void placeCobwebs(class_3218 world, class_2338 center, int radius, int amount) {
        // Each success lowers amount, which also lowers the attempt limit of amount * 6.
        for (int i = 0; i < amount * 6 && amount > 0; i++) {
            class_2338 bp = center.method_10069(
                    world.field_9229.method_43048(radius * 2 + 1) - radius,
                    world.field_9229.method_43048(4),
                    world.field_9229.method_43048(radius * 2 + 1) - radius);
            if (isFree(world, bp) && touchesSolid(world, bp)
                    && HollowGrief.tryPlace(world, bp, class_2246.field_10343.method_9564())) {
                if (--amount <= 0) return;
            }
        }
    }

    /** Zet een paar schedels op vaste grond rond het bed, met een rotatie (0-15) afgeleid van de richting naar het bed. */
    private static void placeSkullsAround(class_3218 world, class_2338 bed, int amount) {
        int done = 0;
        // At most amount * 8 tries, inside a 7x7 square at bed height.
        for (int i = 0; i < amount * 8 && done < amount; i++) {
            class_2338 bp = bed.method_10069(
                    world.field_9229.method_43048(7) - 3, 0,
                    world.field_9229.method_43048(7) - 3);
            if (bp.equals(bed) || !isFree(world, bp)) continue;
            class_2338 below = bp.method_10074();
            if (!world.method_8320(below).method_26216(world, below)) continue;
            double toBedAngle = Math.atan2(
                    bed.method_10263() - bp.method_10263(),
                    bp.method_10260() - bed.method_10260());
            // The angle is cut into 16 steps of 22.5 degrees. Directly south of the bed: atan2(0,
            // 1) = 0, giving 0. Directly west: atan2(1, 0) = pi/2, giving 4. floorMod turns -4
            // into 12.
            int rotation = Math.floorMod((int) Math.round(toBedAngle / (Math.PI / 8)), 16);
            if (placeSkull(world, bp, rotation)) {
                done++;
            }
        }
    }

    /** Zet een schedel; 1 op 4 is het de andere schedelsoort. */
    private static boolean placeSkull(class_3218 world, class_2338 pos, int rotation) {
        // One roll in four gives field_10177; the rest give field_10481.
        class_2680 def = world.field_9229.method_43048(4) == 0
                ? class_2246.field_10177.method_9564()
                : class_2246.field_10481.method_9564();
        return HollowGrief.tryPlace(world, pos,
                def.method_11657(class_2741.field_12532, rotation));
    }

    /** Een spoor van blokken tussen from en to, gelijkmatig verdeeld. */
    private static void placeTrail(class_3218 world, class_2338 from, class_2338 to, int amount) {
        class_2680 blood = HollowGrief.placeBlockState();
        for (int i = 1; i <= amount; i++) {
            // Using i / (amount + 1) leaves both ends free. For amount 3 that gives 1/4, 1/2 and
            // 3/4.
            double frac = (double) i / (amount + 1);
            class_243 mid = new class_243(
                    class_3532.method_16436(frac, from.method_10263() + 0.5, to.method_10263() + 0.5),
                    class_3532.method_16436(frac, from.method_10264(), to.method_10264()),
                    class_3532.method_16436(frac, from.method_10260() + 0.5, to.method_10260() + 0.5));
            class_2338 bp = class_2338.method_49637(mid.field_1352, mid.field_1351, mid.field_1350);
            // Zoek tot twee blokken omlaag een vrije plek op vaste grond.
            for (int dy = 0; dy >= -2; dy--) {
                class_2338 target = bp.method_10069(0, dy, 0);
                class_2338 below = target.method_10074();
                if (isFree(world, target) && world.method_8320(below).method_26216(world, below)) {
                    HollowGrief.tryPlace(world, target, blood);
                    break;
                }
            }
        }
    }

    private static class_2338 nearest(List<class_2338> from, class_2338 to) {
        // from must not be empty.
        class_2338 best = from.get(0);
        double bestD = Double.MAX_VALUE;
        for (class_2338 c : from) {
            double d = c.method_10262(to);
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    private static boolean isFree(class_3218 world, class_2338 pos) {
        // A position is free only when both the block and the fluid there are empty.
        return world.method_8320(pos).method_26215() && world.method_8316(pos).method_15769();
    }

    private static boolean touchesSolid(class_3218 world, class_2338 pos) {
        for (class_2350 d : class_2350.values()) {
            class_2338 n = pos.method_10093(d);
            if (world.method_8320(n).method_26216(world, n)) return true;
        }
        return false;
    }

    /** Vergeet een lopend bezoek van deze speler. */
    public static void forgetPending(@Nullable UUID id) {
        if (id != null) pending.remove(id);
    }
}
