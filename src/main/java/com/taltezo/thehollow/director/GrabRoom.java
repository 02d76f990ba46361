package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1532;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Bouwt de kamer voor het grab-event en ruimt die daarna weer op. Elk gewijzigd blok wordt eerst
 * vastgelegd, zodat de opruiming de oorspronkelijke toestand herstelt.
 */
final class GrabRoom {

    private GrabRoom() {}

    /**
     * Alles wat de opgebouwde kamer achterlaat, voor het event en de opruiming.
     */
    static final class Built {
        /** Oorspronkelijke blokken van elke gewijzigde positie, voor het herstel. */
        final Map<class_2338, class_2680> snapshot = new HashMap<>();
        /** Geplaatste entiteiten (voor de opruiming). */
        final List<class_1297> props = new ArrayList<>();
        /** Plek en kijkrichting van de speler in de kamer. */
        class_243 playerSpot = class_243.field_1353;
        float playerYaw;
    }

    /**
     * Bouwt een kamer op een geschikte plek en zet de Hollow erin. Keert terug {@code null}
     * wanneer geen plek is gevonden.
     */
    @Nullable
    static Built build(class_3218 level, class_3222 player, HollowConfig c) {
        // When no site is found, build returns null before any block is touched, so the world is
        // left unchanged.
        class_2338 origin = findSite(level, player, c);
        if (origin == null) return null;

        Built b = new Built();
        int size = c.grabRoomSize;
        int height = c.grabRoomHeight;

        // 1) Schil van barrières, binnenin lucht.
        for (int x = -1; x <= size; x++) {
            for (int z = -1; z <= size; z++) {
                for (int y = -1; y <= height; y++) {
                    class_2338 p = origin.method_10069(x, y, z);
                    boolean shell = x < 0 || x >= size || z < 0 || z >= size || y < 0 || y >= height;
                    set(level, b, p, shell ? class_2246.field_10499.method_9564() : class_2246.field_10124.method_9564());
                }
            }
        }

        // 2) Gemengde vloer.
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // The floor sits in the y = -1 shell layer and overwrites the barrier set in step
                // 1. The snapshot still holds the block from before the build.
                class_2338 p = origin.method_10069(x, -1, z);
                // r is 0 to 9, so the four floor blocks get weights of 4, 3, 2 and 1 in 10.
                int r = level.field_9229.method_43048(10);
                class_2680 floor = r < 4 ? class_2246.field_10515.method_9564()
                        : r < 7 ? class_2246.field_23869.method_9564()
                        : r < 9 ? class_2246.field_10114.method_9564()
                        : class_2246.field_22423.method_9564();
                set(level, b, p, floor);
            }
        }

        // 3) Plek van de speler, met de Hollow op afstand recht voor hem.
        int mid = size / 2;
        double stand = class_3532.method_15350(c.grabRoomStandDistance, 2.0, size - 3.0);
        // Clamping stand to at most size - 3 keeps the Hollow inside. With size 9 and stand 6, the
        // player is at z 1.5, the Hollow at z 7.5, and the last interior row is z 8.
        class_2338 playerCell = origin.method_10069(mid, 0, 1); // vlak bij de voorste rand, in de kamer
        b.playerSpot = new class_243(playerCell.method_10263() + 0.5, playerCell.method_10264(),
                playerCell.method_10260() + 0.5);
        b.playerYaw = 0.0F; // kijkt langs +z, naar de Hollow
        double hx = b.playerSpot.field_1352;
        double hz = b.playerSpot.field_1350 + stand;

        // 4) Vuur op de vloer, nooit op de plek van de speler.
        for (int i = 0; i < c.grabRoomFireCount; i++) {
            int fx = level.field_9229.method_43048(size);
            int fz = level.field_9229.method_43048(size);
            class_2338 floor = origin.method_10069(fx, -1, fz);
            class_2338 above = origin.method_10069(fx, 0, fz);
            // Fire never lands in the player's cell. Repeated random cells only overwrite each
            // other.
            if (above.equals(playerCell) || above.equals(playerCell.method_10084())) continue;
            // Soul fire only stands on soul soil, plain fire on netherrack.
            boolean plain = level.field_9229.method_43056();
            set(level, b, floor, (plain ? class_2246.field_10515 : class_2246.field_23869).method_9564());
            set(level, b, above, (plain ? class_2246.field_10036 : class_2246.field_22089).method_9564());
        }

        // 5) Schedels: los op de vloer, of aan een muur.
        for (int i = 0; i < c.grabRoomSkullCount; i++) {
            if (level.field_9229.method_43056()) {
                int sx = level.field_9229.method_43048(size);
                int sz = level.field_9229.method_43048(size);
                class_2338 p = origin.method_10069(sx, 0, sz);
                // A skull is skipped on the player's cell or on a cell already filled by fire or
                // an earlier skull, so grabRoomSkullCount is only an upper bound.
                if (p.equals(playerCell) || !level.method_8320(p).method_26215()) continue;
                class_2680 skull = (level.field_9229.method_43048(3) == 0 ? class_2246.field_10177 : class_2246.field_10481)
                        .method_9564()
                        .method_11657(class_2741.field_12532, level.field_9229.method_43048(16));
                set(level, b, p, skull);
            } else {
                class_2350 face = class_2350.class_2353.field_11062.method_10183(level.field_9229);
                // wy is in [1, height - 2]. Math.max keeps the bound at least 1, because nextInt
                // needs a positive bound.
                int wy = 1 + level.field_9229.method_43048(Math.max(1, height - 2));
                // aan de muur tegenover de kijkrichting, zodat de schedel de kamer in kijkt
                int wx = face == class_2350.field_11034 ? 0
                        : face == class_2350.field_11039 ? size - 1 : level.field_9229.method_43048(size);
                int wz = face == class_2350.field_11035 ? 0
                        : face == class_2350.field_11043 ? size - 1 : level.field_9229.method_43048(size);
                class_2338 p = origin.method_10069(wx, wy, wz);
                if (!level.method_8320(p).method_26215()) continue;
                set(level, b, p, class_2246.field_10388.method_9564()
                        .method_11657(class_2741.field_12481, face));
            }
        }

        // 6) Opgehangen villagers aan het plafond.
        for (int i = 0; i < c.grabRoomVillagers; i++) {
            hangVillager(level, b, origin, size, height, playerCell);
        }

        // 7) De Hollow, eventueel naar de speler gedraaid.
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        // If the Hollow can't be created, the room is still returned, just without it.
        if (h != null) {
            // The Hollow stands straight +z from the player, so dx = 0 and dz = -stand. atan2
            // gives -90°, and minus 90 makes -180, which faces -z toward the player.
            float yaw = c.grabFaceTarget
                    ? (float) (class_3532.method_15349(b.playerSpot.field_1350 - hz, b.playerSpot.field_1352 - hx)
                    * (180.0 / Math.PI)) - 90.0F
                    : b.playerYaw;
            h.method_5808(hx, playerCell.method_10264(), hz, yaw, 0.0F);
            h.method_5847(yaw);
            level.method_8649(h);
            h.beginGrabStand(player.method_5667(), false);
            b.props.add(h);
        }

        return b;
    }

    /** Hangt een villager aan een leiband onder een hek aan het plafond, en bewaart beide. */
    private static void hangVillager(class_3218 level, Built b, class_2338 origin,
                                     int size, int height, class_2338 playerCell) {
        // vx and vz are in [1, size - 2], one block away from the walls. Math.max keeps the bound
        // positive for small rooms.
        int vx = 1 + level.field_9229.method_43048(Math.max(1, size - 2));
        int vz = 1 + level.field_9229.method_43048(Math.max(1, size - 2));
        class_2338 fence = origin.method_10069(vx, height - 1, vz); // bovenste laag binnen de kamer
        // A villager is never hung over the player's column.
        if (fence.method_10263() == playerCell.method_10263() && fence.method_10260() == playerCell.method_10260()) return;
        set(level, b, fence, class_2246.field_10620.method_9564());

        class_1646 v = class_1299.field_6077.method_5883(level);
        // If the villager can't be created, the fence stays. It is in the snapshot, so tearDown
        // still restores it.
        if (v == null) return;
        v.method_5808(fence.method_10263() + 0.5, fence.method_10264() - 2.2, fence.method_10260() + 0.5,
                level.field_9229.method_43057() * 360.0F, 0.0F);
        v.method_5875(true);
        v.method_5977(true);
        v.method_5803(true);
        v.method_5684(true);
        v.method_5971();
        level.method_8649(v);

        class_1532 knot = class_1532.method_6932(level, fence);
        v.method_60964(knot, true);
        // Knot and villager both go into props so tearDown removes them.
        b.props.add(knot);
        b.props.add(v);
    }

    /**
     * Verwijdert de geplaatste entiteiten en zet alle gewijzigde blokken terug.
     */
    static void tearDown(class_3218 level, Built b) {
        // Entities are handled before the blocks are restored, including the fences the knots sit
        // on.
        for (class_1297 e : b.props) {
            if (e instanceof class_1308 m && m.method_60953()) m.method_5932(false, false);
            e.method_31472();
        }
        b.props.clear();
        // Restore uses flag 3, while building uses flag 2. The order follows the HashMap and is
        // not fixed.
        for (var e : b.snapshot.entrySet()) level.method_8652(e.getKey(), e.getValue(), 3);
        b.snapshot.clear();
    }

    /**
     * Plaatst een blok en legt het oorspronkelijke blok vast, alleen bij de eerste wijziging.
     */
    private static void set(class_3218 level, Built b, class_2338 pos, class_2680 state) {
        // Map keys are stored as immutable copies, so a mutable position passed in can't change
        // them later.
        class_2338 p = pos.method_10062();
        // putIfAbsent keeps only the first original. A position written twice (shell then floor,
        // or floor then fire) is still restored to its state before the build.
        b.snapshot.putIfAbsent(p, level.method_8320(p));
        level.method_8652(p, state, 2);
    }

    /**
     * Zoekt een plek op vaste hoogte boven de bodem, op willekeurige afstand rond de speler.
     */
    @Nullable
    private static class_2338 findSite(class_3218 level, class_3222 player, HollowConfig c) {
        int size = c.grabRoomSize;
        int height = c.grabRoomHeight;
        int y = level.method_31607() + c.grabRoomDepthAboveBottom;
        // The room needs height plus the shell above the level top. Otherwise there is no site.
        if (y + height + 2 >= level.method_31600()) return null;

        for (int i = 0; i < c.grabRoomSiteAttempts; i++) {
            double a = level.field_9229.method_43058() * Math.PI * 2.0;
            // The radius is uniform in [grabRoomOffsetMin, grabRoomOffsetMax]. It places the room
            // corner, not its centre, around the player.
            double r = c.grabRoomOffsetMin + level.field_9229.method_43058() * (c.grabRoomOffsetMax - c.grabRoomOffsetMin);
            class_2338 origin = new class_2338(
                    class_3532.method_15357(player.method_23317() + Math.cos(a) * r), y,
                    class_3532.method_15357(player.method_23321() + Math.sin(a) * r));
            // The first clean site wins. If grabRoomSiteAttempts is 0 or less, the result is
            // always null.
            if (siteClean(level, origin, size, height, c)) return origin;
        }
        return null;
    }

    /**
     * Een plek is geschikt wanneer elk blok van het volume geladen is, er geen blokentiteiten of
     * vloeistoffen in zitten, en het aandeel vaste blokken minstens {@code grabRoomSolidFraction} is.
     */
    private static boolean siteClean(class_3218 level, class_2338 origin, int size, int height, HollowConfig c) {
        int total = 0;
        int solid = 0;
        for (int x = -1; x <= size; x++) {
            for (int z = -1; z <= size; z++) {
                for (int yy = -1; yy <= height; yy++) {
                    class_2338 p = origin.method_10069(x, yy, z);
                    if (!level.method_8477(p)) return false;
                    if (level.method_8321(p) != null) return false;
                    if (!level.method_8316(p).method_15769()) return false;
                    total++;
                    if (level.method_8320(p).method_26216(level, p)) solid++;
                }
            }
        }
        // Example: 486 positions with a fraction of 0.9 need at least 438 solid blocks.
        return total > 0 && (double) solid / total >= c.grabRoomSolidFraction;
    }
}
