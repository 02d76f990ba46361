// Stand-in for Minecraft's GameRules (intermediary class_1928), with GameRules.Key (class_4313).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Only boolean rules are held here, while the game's rules also include integer ones.
 */
public class class_1928 {
    public static final class_4313<Boolean> field_19388 = new class_4313<>("doMobGriefing");
    public static final class_4313<Boolean> field_19396 = new class_4313<>("doDaylightCycle");

    private final Map<class_4313<?>, Boolean> values = new HashMap<>();

    /** Every rule is on until set otherwise. */
    public boolean method_8355(class_4313<?> key) { return values.getOrDefault(key, true); }

    public void setBoolean(class_4313<?> key, boolean value) { values.put(key, value); }

    public static final class class_4313<T> {
        private final String name;

        class_4313(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }
}
