// Stand-in for Minecraft's Path (intermediary class_11): the cells a mob walks through, and how far it has come.
package net.minecraft;

import java.util.List;

public class class_11 {
    final List<class_9> nodes;
    int next;
    private final class_2338 target;
    private final boolean reachesTarget;

    public class_11(List<class_9> nodes, class_2338 target, boolean reachesTarget) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reachesTarget = reachesTarget;
    }

    /** The last cell, or null for an empty path. */
    public class_9 method_45() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
    /** Whether the last cell is within the asked distance of the target. */
    public boolean method_21655() { return reachesTarget; }
    public boolean isFinished() { return next >= nodes.size(); }

    @Override public String toString() { return "Path{" + nodes.size() + " nodes to " + target + (reachesTarget ? "" : ", partial") + "}"; }
}
