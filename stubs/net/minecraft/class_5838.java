// Stand-in for Minecraft's SleepManager (intermediary class_5838): whether enough players sleep to skip the night.
package net.minecraft;

import java.util.List;

public class class_5838 {
    /** True when at least percentage % (rounded up, at least one) of the non-spectator players sleep. */
    public boolean method_33813(int percentage, List<class_3222> players) {
        int total = 0, sleeping = 0;
        for (class_3222 p : players) {
            if (p.method_7325()) continue;
            total++;
            if (p.method_6113()) sleeping++;
        }
        return total > 0 && sleeping >= Math.max(1, (int) Math.ceil(total * percentage / 100.0));
    }
}
