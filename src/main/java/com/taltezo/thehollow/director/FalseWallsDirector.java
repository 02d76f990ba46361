package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Valse muren: als een speler diep ondergronds in een tunnel aan het minen is, krijgt hij
 * een <b>nep-muur</b> achter zich te zien, en soms later nog een tweede muur vóór zich.
 *
 * <p><b>Alleen voor de client.</b> De vervalste blokken worden als blok-update-pakketten naar
 * de speler gestuurd; de echte server-wereld wordt nooit aangepast. Een leugen verdwijnt
 * wanneer (1) de speler dichtbij genoeg komt, of (2) de eindtijd bereikt is. Leugens zijn
 * per speler, zodat meerdere spelers elkaar niet beïnvloeden.</p>
 *
 * <p>Volledig uit te schakelen met {@code falseWallsEnabled=false}.</p>
 */
public final class FalseWallsDirector {

    private FalseWallsDirector() {}

    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    /** Een per-speler-leugen: de vervalste posities die de client heeft gekregen en het getoonde blok. */
    private static final class Lie {
        final Set<class_2338> faked = new HashSet<>();
        class_2680 state = class_2246.field_10340.method_9564();
        long endTick;
        long aheadAtTick;       // tick waarop een tweede muur vóór de speler verschijnt, of -1
        boolean aheadDone;
        final List<class_243> centers = new ArrayList<>();
    }

    private static final Map<UUID, Lie> active = new HashMap<>();

    /** Wordt elke servertick uitgevoerd. */
    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        // Runs before the enabled check, so lies already shown to a client still expire and get
        // revealed after the feature is switched off.
        advance(server, c);                   // houd de vervalsingen levend / ruim ze op
        if (!c.falseWallsEnabled) return;

        long now = server.method_3780();
        // The interval must be positive; a zero interval makes the modulo throw
        // ArithmeticException.
        if (now % c.falseWallsCheckIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            SCHED.tick(player, level, c, "false-walls",
                    c.falseWallsPeriodDaysMin, c.falseWallsPeriodDaysMax, -1.0, PeriodicSpawner.Phase.ANY, true,
                    FalseWallsDirector::tryStart);
        }
    }

    /**
     * Probeer een valse muur te starten. Geeft {@code null} bij succes terug, of een reden
     * waarom het niet lukte.
     */
    private static String tryStart(class_3218 level, class_3222 player, HollowConfig c) {
        // één leugen tegelijk per speler
        if (active.containsKey(player.method_5667())) return "er loopt al een false-walls-leugen";

        long now = level.method_8503().method_3780();
        if (!CaveSoundDirector.minedWithin(player.method_5667(), now, c.falseWallsMiningWindowTicks)) {
            return "de speler is niet aan het minen";
        }
        if (player.method_24515().method_10264() > c.falseWallsMaxY) {
            return "te hoog (niet diep genoeg ondergronds)";
        }
        if (c.falseWallsRequireEnclosed && level.method_8311(player.method_24515())) {
            return "geen dak boven de speler (niet in een tunnel)";
        }
        // alleen in een echte tunnel: genoeg vaste blokken rondom op voet- en hoofdhoogte
        if (solidNeighbours(level, player.method_24515()) < c.falseWallsMinSolidNeighbours) {
            return "staat niet in een echte tunnel";
        }

        // Null tells the scheduler the start succeeded; any string is the reason it refused.
        return begin(level, player, c) ? null : "geen plek voor een geloofwaardige muur";
    }

    /**
     * Forceer nu een valse muur voor {@code player}, ongeacht de planning en de controles.
     * Vervangt een lopende leugen. Geeft {@code true} terug als er een muur is geplaatst.
     */
    public static boolean forceFor(class_3218 level, class_3222 player, HollowConfig c) {
        // A running lie is revealed and dropped before the new one starts; if begin fails, the
        // player has no lie afterwards.
        Lie old = active.remove(player.method_5667());
        if (old != null) reveal(level, player, old);
        return begin(level, player, c);
    }

    private static boolean begin(class_3218 level, class_3222 player, HollowConfig c) {
        Lie lie = new Lie();
        lie.state = pickBlock(level, player, c);
        long now = level.method_8503().method_3780();
        lie.endTick = now + c.falseWallsDurationTicks;
        // -1 means this lie never gets a second wall.
        lie.aheadAtTick = level.field_9229.method_43058() < c.falseWallsAheadChance
                ? now + c.falseWallsAheadDelayTicks : -1L;

        // de muur komt achter de speler, tegengesteld aan zijn horizontale kijkrichting
        class_243 look = player.method_5828(1.0F);
        double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        // Looking almost straight up or down leaves no horizontal direction, so it falls back to
        // +z. Example: look (0.3, 0.8, 0.4) gives lh 0.5 and direction (0.6, 0.8); a behind
        // distance of 3 puts the center 1.8 back on x and 2.4 back on z.
        double dx = lh < 1.0e-4D ? 0.0D : look.field_1352 / lh;
        double dz = lh < 1.0e-4D ? 1.0D : look.field_1350 / lh;
        class_243 center = new class_243(player.method_23317() - dx * c.falseWallsBehindDistance,
                player.method_23318(), player.method_23321() - dz * c.falseWallsBehindDistance);
        // The direction is negated so the wall's depth grows away from the player.
        List<class_2338> wall = wallAt(level, center, -dx, -dz, c);
        // When there are too few cells, nothing is sent and nothing is stored.
        if (wall.size() < 3) return false;     // te weinig ruimte voor een geloofwaardige muur
        lie.centers.add(center);
        for (class_2338 p : wall) {
            lie.faked.add(p);
            player.field_13987.method_14364(new class_2626(p, lie.state));
        }
        if (c.falseWallsSound) {
            player.field_13987.method_14364(new class_2767(
                    class_7923.field_41172.method_47983(class_3417.field_14574),
                    class_3419.field_15245, center.field_1352, center.field_1351, center.field_1350,
                    (float) c.falseWallsSoundVolume, 0.6F, level.field_9229.method_43055()));
        }
        // The lie is registered only after its packets have gone out.
        active.put(player.method_5667(), lie);
        return true;
    }

    private static void advance(MinecraftServer server, HollowConfig c) {
        if (active.isEmpty()) return;
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, Lie>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Lie> e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            Lie lie = e.getValue();
            // Offline players are removed without reveal packets; a dead one, still connected, gets them.
            if (player == null || !player.method_5805()) {
                if (player != null) reveal(player.method_51469(), player, lie);
                it.remove(); continue;
            }
            class_3218 level = player.method_51469();

            // Time's up, or the player walked up to it: reveal the true tunnel.
            if (now >= lie.endTick) { reveal(level, player, lie); it.remove(); continue; }
            // Squared distances avoid a square root; a reveal distance of 2 is compared against 4.
            double revealSq = c.falseWallsRevealDistance * c.falseWallsRevealDistance;
            boolean touched = false;
            // Every wall counts, so walking up to either the first or the second wall reveals
            // both.
            for (class_243 center : lie.centers) {
                if (player.method_19538().method_1025(center) <= revealSq) { touched = true; break; }
            }
            if (touched) { reveal(level, player, lie); it.remove(); continue; }

            // A delayed second wall, this time ahead of the player.
            if (!lie.aheadDone && lie.aheadAtTick >= 0 && now >= lie.aheadAtTick) {
                // This is set before the attempt, so the second wall is tried once, even if it
                // finds no room.
                lie.aheadDone = true;
                addAhead(level, player, lie, c);
            }
        }
    }

    /** Fake a second wall in front of the player, in the direction they are looking. */
    private static void addAhead(class_3218 level, class_3222 player, Lie lie, HollowConfig c) {
        class_243 look = player.method_5828(1.0F);
        double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        double dx = lh < 1.0e-4D ? 0.0D : look.field_1352 / lh;
        double dz = lh < 1.0e-4D ? 1.0D : look.field_1350 / lh;
        // The ahead wall uses the same distance setting as the wall behind.
        class_243 center = new class_243(player.method_23317() + dx * c.falseWallsBehindDistance,
                player.method_23318(), player.method_23321() + dz * c.falseWallsBehindDistance);
        List<class_2338> wall = wallAt(level, center, dx, dz, c);
        if (wall.size() < 3) return;
        lie.centers.add(center);
        for (class_2338 p : wall) {
            // Cells already faked by the first wall are not sent a second time.
            if (lie.faked.add(p)) player.field_13987.method_14364(new class_2626(p, lie.state));
        }
    }

    /** Send the TRUE block states for every faked cell, so the fake walls disappear. */
    private static void reveal(class_3218 level, class_3222 player, Lie lie) {
        for (class_2338 p : lie.faked) {
            // This sends the block as it is now, so changes made in the world meanwhile show up.
            player.field_13987.method_14364(new class_2626(p, level.method_8320(p)));
        }
        // The set is cleared so a repeated reveal sends nothing.
        lie.faked.clear();
    }

    /**
     * The cells of a wall at {@code center}: {@link HollowConfig#falseWallsWidth} cells to each side
     * across the direction ({@code dx}, {@code dz}), {@link HollowConfig#falseWallsDepth} cells deep along it
     * and {@link HollowConfig#falseWallsHeight} high, only faking cells that are loaded air without fluid.
     */
    private static List<class_2338> wallAt(class_3218 level, class_243 center, double dx, double dz, HollowConfig c) {
        List<class_2338> out = new ArrayList<>();
        // perpendicular to the wall direction, along the wall face
        double px = -dz, pz = dx;
        int by = class_3532.method_15357(center.field_1351);
        for (int d = 0; d < c.falseWallsDepth; d++) {
            int bx = class_3532.method_15357(center.field_1352 + dx * d), bz = class_3532.method_15357(center.field_1350 + dz * d);
            for (int w = -c.falseWallsWidth; w <= c.falseWallsWidth; w++) {
                for (int h = 0; h < c.falseWallsHeight; h++) {
                    // Adding 0.5 before flooring rounds to the nearest cell: w = 1 on (-0.8, 0.6)
                    // shifts by (-1, +1). The face spans 2 * width + 1 columns.
                    class_2338 p = new class_2338(bx + class_3532.method_15357(px * w + 0.5D), by + h,
                            bz + class_3532.method_15357(pz * w + 0.5D));
                    // Cells outside loaded chunks are skipped.
                    if (!level.method_8477(p)) continue;
                    class_2680 cur = level.method_8320(p);
                    // Only air without fluid is faked, so existing blocks and fluids are left as
                    // they are.
                    if (cur.method_26215() && level.method_8316(p).method_15769()) out.add(p);
                }
            }
        }
        return out;
    }

    /**
     * Block the wall is faked from: the configured override (a block id) if set and it exists in the
     * block registry, otherwise the <b>most common solid block</b> inside a small box around the
     * player, falling back to stone.
     */
    private static class_2680 pickBlock(class_3218 level, class_3222 player, HollowConfig c) {
        if (c.falseWallsBlock != null && !c.falseWallsBlock.isBlank()) {
            class_2960 rl = class_2960.method_12829(c.falseWallsBlock);
            // Ids that fail to parse or are not in the registry fall through to sampling.
            if (rl != null && class_7923.field_41175.method_10250(rl)) {
                return class_7923.field_41175.method_10223(rl).method_9564();
            }
        }
        Map<class_2248, Integer> counts = new HashMap<>();
        class_2338 origin = player.method_24515();
        // The box is 7 by 5 by 7 around the feet, 245 cells in all.
        for (class_2338 p : class_2338.method_10097(origin.method_10069(-3, -2, -3), origin.method_10069(3, 2, 3))) {
            class_2680 s = level.method_8320(p);
            if (s.method_26215() || !s.method_26216(level, p)) continue;
            counts.merge(s.method_26204(), 1, Integer::sum);
        }
        class_2248 best = null; int bestN = 0;
        for (Map.Entry<class_2248, Integer> e : counts.entrySet()) {
            // Strict greater-than keeps the first maximum in HashMap order, so a tie has no fixed
            // winner.
            if (e.getValue() > bestN) { bestN = e.getValue(); best = e.getKey(); }
        }
        return (best != null ? best : class_2246.field_10340).method_9564();
    }

    /** Counts solid blocks in the four horizontal neighbours, at foot and at head height. */
    private static int solidNeighbours(class_3218 level, class_2338 pos) {
        int n = 0;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2338 a = pos.method_10093(d), b = a.method_10084();
            if (level.method_8320(a).method_26216(level, a)) n++;
            if (level.method_8320(b).method_26216(level, b)) n++;
        }
        return n;
    }

    /** Drop a player's pending lie without a reveal packet. */
    public static void forget(@Nullable UUID player) {
        // The client keeps showing any faked blocks it was already sent.
        if (player != null) active.remove(player);
    }
}
