// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): finds and follows a mob's walking path.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class class_1408 {
    private final class_1308 mob;
    private final class_1937 world;
    private class_11 path;
    private double speed;

    public class_1408(class_1308 mob, class_1937 world) {
        this.mob = mob;
        this.world = world;
    }

    public class_11 method_6348(class_2338 target, int distance) { return findPath(target, distance); }

    /** Finds a path to the point and starts walking it at speed times the mob's movement speed. */
    public boolean method_6337(double x, double y, double z, double speed) {
        path = method_6348(class_2338.method_49637(x, y, z), 1);
        this.speed = speed;
        return path != null;
    }

    public boolean method_6357() { return path == null || path.isFinished(); }
    public void method_6340() { path = null; }

    private record Node(class_2338 pos, Node parent, double cost, double estimate) {}

    /**
     * Path search: A* over cells the mob can stand in (floor below, room for its height) or swim
     * in, stepping up one block, dropping as far as it may fall unhurt, or up and down in water,
     * within its follow range and at most 16 cells per block of it. The path ends at the cell
     * nearest the target; it reaches the target when that cell is within distance of it.
     */
    private class_11 findPath(class_2338 target, int distance) {
        class_1324 follow = mob.method_5996(class_5134.field_23717);
        double range = follow == null ? 16 : follow.getValue();
        int height = Math.max(1, class_3532.method_15386(mob.method_17682()));
        class_2338 start = mob.method_24515();
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(Node::estimate));
        Map<class_2338, Double> costs = new HashMap<>(Map.of(start, 0.0));
        Node closest = new Node(start, null, 0, dist(start, target));
        open.add(closest);
        for (int visited = 0; !open.isEmpty() && visited < range * 16; visited++) {
            Node n = open.poll();
            if (n.cost > costs.get(n.pos)) continue;
            if (dist(n.pos, target) < dist(closest.pos, target)) closest = n;
            if (dist(n.pos, target) <= distance) break;
            for (class_2350 dir : class_2350.values()) {   // up and down only to swim
                class_2338 next = dir.dy == 0 ? step(n.pos, n.pos.method_10093(dir), height)
                        : world.method_8316(n.pos).isWater() && standable(n.pos.method_10093(dir), height) ? n.pos.method_10093(dir) : null;
                if (next == null || next.method_10262(start) > range * range) continue;
                double cost = n.cost + dist(n.pos, next);
                if (cost < costs.getOrDefault(next, Double.MAX_VALUE)) {
                    costs.put(next, cost);
                    open.add(new Node(next, n, cost, cost + dist(next, target)));
                }
            }
        }
        List<class_9> nodes = new ArrayList<>();
        for (Node n = closest; n != null; n = n.parent) nodes.add(new class_9(n.pos.method_10263(), n.pos.method_10264(), n.pos.method_10260()));
        Collections.reverse(nodes);
        return new class_11(nodes, target, dist(closest.pos, target) <= distance);
    }

    private static double dist(class_2338 a, class_2338 b) { return Math.sqrt(a.method_10262(b)); }

    /** Where the mob ends up walking from one cell into the next: same level, one up, or down as far as it may fall. */
    private class_2338 step(class_2338 from, class_2338 to, int height) {
        if (standable(to, height)) return to;
        if (standable(to.method_10084(), height) && free(from.method_10086(height), 1)) return to.method_10084();
        if (!free(to, height)) return null;
        for (int k = 1; k <= mob.method_5850(); k++) {
            class_2338 p = to.method_10086(-k);
            if (standable(p, height)) return p;
            if (!free(p, 1)) return null;
        }
        return null;
    }

    private boolean standable(class_2338 p, int height) {
        class_2680 below = world.method_8320(p.method_10074());
        return free(p, height) && (below.blocksMovement() || world.method_8316(p).isWater()) && !below.method_26227().isLava();
    }

    private boolean free(class_2338 p, int height) {
        for (int i = 0; i < height; i++) {
            class_2680 s = world.method_8320(p.method_10086(i));
            if (s.blocksMovement() || s.method_26227().isLava()) return false;
        }
        return true;
    }

    /**
     * Path following: passes the cells it has reached, then pushes the mob toward the next one (a
     * movement speed s pushes by s·s a tick on the ground, which the ground's drag holds at about
     * s·s/0.454 blocks a tick; in water less, by its water movement efficiency; little in the air),
     * jumping when the cell is higher than it can step, and turns it that way.
     */
    void tick() {
        if (path == null) return;
        while (!path.isFinished()) {
            class_9 n = path.nodes.get(path.next);
            double dx = n.x + 0.5 - mob.method_23317(), dz = n.z + 0.5 - mob.method_23321();
            if (dx * dx + dz * dz < 0.25 && Math.abs(n.y - mob.method_23318()) < 1.0) path.next++;
            else break;
        }
        if (path.isFinished()) return;
        class_9 n = path.nodes.get(path.next);
        double dx = n.x + 0.5 - mob.method_23317(), dz = n.z + 0.5 - mob.method_23321(), d = Math.sqrt(dx * dx + dz * dz);
        double s = speed * mob.method_45325(class_5134.field_23719), push = mob.method_24828() ? s * s : 0.02;
        if (mob.method_5799()) push = 0.02 + (s * s - 0.02) * mob.method_45325(class_5134.field_51578);
        class_243 v = mob.method_18798();
        double vx = v.field_1352, vy = v.field_1351, vz = v.field_1350;
        if (d > 1e-4) {
            vx += dx / d * push;
            vz += dz / d * push;
            double len = Math.sqrt(vx * vx + vz * vz);
            if (len > d) { vx *= d / len; vz *= d / len; }
            mob.method_36456(class_3532.method_15388(mob.method_36454(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, 90.0F));
            mob.field_6283 = mob.method_36454();
        }
        if (mob.method_5799() && n.y > mob.method_23318() + 0.5) vy = Math.max(vy, 0.1);   // swims up
        else if (n.y > mob.method_23318() + mob.method_45325(class_5134.field_47761) && mob.method_24828()) vy = 0.42;
        mob.method_18800(vx, vy, vz);
    }
}
