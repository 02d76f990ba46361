// Stand-in for Minecraft's World (intermediary class_1937): blocks, entities, time, weather and rules.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final int BOTTOM_Y = -64, TOP_Y = 320;

    public final class_5819 field_9229 = class_5819.method_43047();
    /** Blocks set since the world was made; every other cell holds the flat default terrain. */
    final Map<class_2338, class_2680> blocks;
    final Map<class_2338, class_2586> blockEntities;
    final List<class_1297> entities;
    private final class_1928 gameRules;
    private final class_5217 properties;
    private final class_2874 dimension;
    private final boolean client;
    private final class_8109 damageSources = new class_8109();
    /** Host: blocks changed, particles spawned and other world events, to print and clear. */
    public final List<BlockChange> changedBlocks = new ArrayList<>();
    public final List<Particles> particles = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    private final Map<Integer, class_2338> breaking = new HashMap<>();

    public record BlockChange(class_2338 pos, class_2680 before, class_2680 after) {
        @Override public String toString() { return "block " + pos.method_23854() + ": " + before + " -> " + after; }
    }

    public record Particles(class_2394 type, double x, double y, double z, int count) {
        @Override public String toString() { return String.format("%d x %s at %.1f %.1f %.1f", count, type, x, y, z); }
    }

    /** A world of its own, or (shared != null) a view of the blocks, entities and rules of another. */
    protected class_1937(class_1937 shared, boolean client) {
        this.client = client;
        blocks = shared == null ? new HashMap<>() : shared.blocks;
        blockEntities = shared == null ? new HashMap<>() : shared.blockEntities;
        entities = shared == null ? new ArrayList<>() : shared.entities;
        gameRules = shared == null ? new class_1928() : shared.gameRules;
        properties = shared == null ? new class_5217() : shared.properties;
        dimension = shared == null ? new class_2874(false, true) : shared.dimension;
    }

    public boolean method_8608() { return client; }
    public abstract MinecraftServer method_8503();
    public class_1928 method_8450() { return gameRules; }
    public class_5217 method_8401() { return properties; }
    public class_2874 method_8597() { return dimension; }
    public class_8109 method_48963() { return damageSources; }
    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }
    public int method_31607() { return BOTTOM_Y; }
    public int method_31600() { return TOP_Y; }

    // ---- time ----------------------------------------------------------------------------------
    public abstract long method_8532();
    public abstract long getTime();
    /** Night is from 13000 to 23000 of each 24000-tick day. */
    public boolean method_23886() {
        long t = method_8532() % 24000L;
        return !dimension.method_29960() && t >= 13000 && t < 23000;
    }
    /**
     * Day: no fixed time and an ambient darkness below 4, the darkness taken from the sky angle,
     * the rain and the thunder (the stand-in has no weather gradients: a storm counts in full).
     */
    public boolean method_8530() {
        double d = ((method_8532() % 24000L) / 24000.0 - 0.25 + 1.0) % 1.0;
        double skyAngle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
        double f = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(skyAngle * 2.0 * Math.PI)));
        double rain = isRaining() ? 5.0 / 16.0 : 0.0, thunder = isThundering() ? 5.0 / 16.0 : 0.0;
        return !dimension.method_29960() && (int) ((1.0 - f * (1.0 - rain) * (1.0 - thunder)) * 11.0) < 4;
    }
    public abstract boolean isRaining();
    public abstract boolean isThundering();

    // ---- blocks --------------------------------------------------------------------------------
    public boolean method_8477(class_2338 pos) { return pos.method_10264() >= BOTTOM_Y && pos.method_10264() < TOP_Y; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 s = blocks.get(pos);
        return s != null ? s : terrain(pos.method_10264());
    }

    /** The flat default terrain: bedrock at the bottom, stone below 60, dirt to 62, grass at 63, air above. */
    private static class_2680 terrain(int y) {
        if (y < BOTTOM_Y || y > 63) return class_2246.field_10124.method_9564();
        if (y == BOTTOM_Y) return class_2246.field_9987.method_9564();
        if (y < 60) return class_2246.field_10340.method_9564();
        String id = y < 63 ? "dirt" : "grass_block";
        return class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", id)).method_9564();
    }

    @Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /** Sets the block (flags as in the game; every change is recorded in changedBlocks). */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!method_8477(pos)) return false;
        class_2338 p = pos.method_10062();
        class_2680 old = method_8320(p);
        if (old == state) return false;
        blocks.put(p, state);
        if (state.method_31709()) blockEntities.put(p, new class_2586());
        else blockEntities.remove(p);
        changedBlocks.add(new BlockChange(p, old, state));
        return true;
    }

    /** Removes the block with its break effect and sound; nothing drops here. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        method_20290(2001, pos, class_2248.method_9507(state));
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** World events the client shows; 2001 (a block breaks) plays that block's break sound. */
    public void method_20290(int eventId, class_2338 pos, int data) {
        events.add("world event " + eventId + " at " + pos.method_23854() + " (" + data + ")");
        if (eventId == 2001) {
            class_2498 group = class_2248.method_9531(data).method_26231();
            method_8396(null, pos, group.method_10595(), class_3419.field_15245, (group.method_10597() + 1.0F) / 2.0F,
                    group.method_10599() * 0.8F);
        }
    }

    public void method_8427(class_2338 pos, class_2248 block, int type, int data) {
        events.add("block event " + block + " at " + pos.method_23854() + ": " + type + " " + data);
    }

    /** Crack overlay of a block an entity is breaking: 0..9, anything else removes it. */
    public void method_8517(int entityId, class_2338 pos, int progress) {
        if (progress < 0 || progress >= 10) {
            if (breaking.remove(entityId) == null) return;
        } else {
            breaking.put(entityId, pos.method_10062());
        }
        events.add("breaking " + pos.method_23854() + " by #" + entityId + ": " + (progress < 0 || progress >= 10 ? "cleared" : progress + "/9"));
    }

    /** One above the highest block of the column that the heightmap counts. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = TOP_Y - 1; y >= BOTTOM_Y; y--)
            if (type.blockPredicate.test(method_8320(new class_2338(x, y, z)))) return y + 1;
        return BOTTOM_Y;
    }

    /** Sky visibility: no block that stops light (an opaque block or a fluid) above the position in its column. */
    public boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264() + 1; y < TOP_Y; y++) {
            class_2338 p = new class_2338(pos.method_10263(), y, pos.method_10260());
            class_2680 s = method_8320(p);
            if (s.method_26216(this, p) || !s.method_26227().method_15769()) return false;
        }
        return true;
    }

    /** Light level: the greater of sky light (under open sky 15 by day, 4 by night; none under a roof) and block light. */
    public int method_22339(class_2338 pos) {
        int sky = dimension.comp_642() && method_8311(pos) ? (method_8530() ? 15 : 4) : 0;
        return sky == 15 ? 15 : Math.max(sky, blockLight(pos));
    }

    /** Light from the sources reached through non-opaque cells within 14 steps, one less per step. */
    private int blockLight(class_2338 pos) {
        Map<class_2338, Integer> steps = new HashMap<>(Map.of(pos, 0));
        ArrayDeque<class_2338> queue = new ArrayDeque<>(List.of(pos));
        int best = 0;
        while (!queue.isEmpty()) {
            class_2338 p = queue.poll();
            int d = steps.get(p);
            class_2680 s = method_8320(p);
            best = Math.max(best, s.getLuminance() - d);
            if (14 - d <= best || s.method_26216(this, p)) continue;
            for (class_2350 dir : class_2350.values())
                if (steps.putIfAbsent(p.method_10093(dir), d + 1) == null) queue.add(p.method_10093(dir));
        }
        return best;
    }

    /** The collision boxes, in world coordinates, of the blocks the area touches (and those below it, for tall ones). */
    List<class_238> blockBoxes(class_238 a) {
        List<class_238> out = new ArrayList<>();
        for (class_2338 p : class_2338.method_10097(class_2338.method_49637(a.field_1323, a.field_1322 - 1, a.field_1321),
                class_2338.method_49637(a.field_1320, a.field_1325, a.field_1324)))
            for (class_238 b : method_8320(p).method_26220(this, p).boxes)
                out.add(new class_238(b.field_1323 + p.method_10263(), b.field_1322 + p.method_10264(), b.field_1321 + p.method_10260(),
                        b.field_1320 + p.method_10263(), b.field_1325 + p.method_10264(), b.field_1324 + p.method_10260()));
        return out;
    }

    /** Free space: no block collision box overlaps the box. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        for (class_238 b : blockBoxes(box)) if (overlap(b, box)) return false;
        return true;
    }

    /** Whether the boxes share inner volume (touching faces do not count). */
    private static boolean overlap(class_238 a, class_238 b) {
        return a.field_1323 < b.field_1320 && a.field_1320 > b.field_1323 && a.field_1322 < b.field_1325
                && a.field_1325 > b.field_1322 && a.field_1321 < b.field_1324 && a.field_1324 > b.field_1321;
    }

    /**
     * Raycast: walks the cells the segment crosses, in order (a voxel traversal), and hits the first
     * block whose shape (its collision shape, or the whole cell as the outline of a solid block; a
     * fluid as a whole cell when the fluid handling counts fluids) the segment enters.
     */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 s = ctx.start, e = ctx.end;
        double[] o = {s.field_1352, s.field_1351, s.field_1350}, d = {e.field_1352 - o[0], e.field_1351 - o[1], e.field_1350 - o[2]};
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];   // segment fraction at the next cell border, and per cell
        for (int i = 0; i < 3; i++) {
            cell[i] = class_3532.method_15357(o[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : 1 / Math.abs(d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i];
        }
        while (true) {
            class_3965 hit = hitBlock(ctx, new class_2338(cell[0], cell[1], cell[2]), o, d);
            if (hit != null) return hit;
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[i] > 1) break;
            cell[i] += step[i];
            next[i] += delta[i];
        }
        int i = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
        return new class_3965(e, face(i, d[i]), class_2338.method_49638(e), true);
    }

    /** The side a ray moving along axis i (0 x, 1 y, 2 z) in direction sign enters through. */
    private static class_2350 face(int i, double sign) {
        return i == 0 ? (sign > 0 ? class_2350.field_11039 : class_2350.field_11034)
                : i == 1 ? (sign > 0 ? class_2350.field_11033 : class_2350.field_11036)
                : (sign > 0 ? class_2350.field_11043 : class_2350.field_11035);
    }

    /** Where the segment o + t·d (0 <= t <= 1) first enters a box of the block's shape, or null. */
    private class_3965 hitBlock(class_3959 ctx, class_2338 p, double[] o, double[] d) {
        class_2680 state = method_8320(p);
        class_3610 fluid = state.method_26227();
        List<class_238> boxes = new ArrayList<>(ctx.shapeType == class_3959.class_3960.field_17558 || state.method_26215()
                || !fluid.method_15769() ? state.method_26220(this, p).boxes : class_265.fullCube().boxes);
        if (!fluid.method_15769() && ctx.fluidHandling != class_3959.class_242.field_1348) boxes.addAll(class_265.fullCube().boxes);
        double best = Double.MAX_VALUE;
        int bestAxis = -1;
        for (class_238 b : boxes) {
            double[] lo = {p.method_10263() + b.field_1323, p.method_10264() + b.field_1322, p.method_10260() + b.field_1321};
            double[] hi = {p.method_10263() + b.field_1320, p.method_10264() + b.field_1325, p.method_10260() + b.field_1324};
            double tmin = 0, tmax = 1;
            int axis = 1;
            for (int i = 0; i < 3 && tmin <= tmax; i++) {
                if (Math.abs(d[i]) < 1e-12) {
                    if (o[i] < lo[i] || o[i] > hi[i]) tmin = 2;
                    continue;
                }
                double t1 = ((d[i] > 0 ? lo[i] : hi[i]) - o[i]) / d[i], t2 = ((d[i] > 0 ? hi[i] : lo[i]) - o[i]) / d[i];
                if (t1 > tmin) { tmin = t1; axis = i; }
                tmax = Math.min(tmax, t2);
            }
            if (tmin <= tmax && tmin < best) { best = tmin; bestAxis = axis; }
        }
        if (bestAxis < 0) return null;
        return new class_3965(new class_243(o[0] + d[0] * best, o[1] + d[1] * best, o[2] + d[2] * best), face(bestAxis, d[bestAxis]), p, false);
    }

    // ---- entities ------------------------------------------------------------------------------
    public boolean method_8649(class_1297 entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** Host: the entities in this world. */
    public List<class_1297> entities() { return entities; }

    public <T extends class_1297> List<T> method_8390(Class<T> cls, class_238 box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e.isRemoved() || !cls.isInstance(e)) continue;
            if (overlap(e.method_5829(), box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> cls, class_238 box) {
        return method_8390(cls, box, e -> !e.method_7325());
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p && !p.isRemoved()) out.add(p);
        return out;
    }

    public class_1657 method_18470(UUID id) {
        for (class_1657 p : method_18456()) if (p.method_5667().equals(id)) return p;
        return null;
    }

    // ---- sounds and particles ------------------------------------------------------------------
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_60511(except, x, y, z, class_7923.field_41172.method_47983(sound), category, volume, pitch);
    }

    /** Sends the sound to every player (but except) within 16 blocks, or 16 per unit of volume above 1. */
    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category,
                             float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        long seed = field_9229.method_43055();
        for (class_1657 p : method_18456())
            if (p != except && p instanceof class_3222 sp && p.method_5649(x, y, z) <= range * range)
                sp.field_13987.method_14364(new class_2767(sound, category, x, y, z, volume, pitch, seed));
    }
}
