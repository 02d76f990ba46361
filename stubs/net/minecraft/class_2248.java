// Stand-in for Minecraft's Block (intermediary class_2248): a kind of block, with its states.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2248 {
    static final int OPAQUE = 1, REPLACEABLE = 2, BLOCK_ENTITY = 4, AIR = 8;
    private static final List<class_2680> RAW_IDS = new ArrayList<>();

    final float hardness;
    final class_2498 sounds;
    final int flags;
    int luminance;
    class_3610 fluid = class_3610.EMPTY;
    final Set<class_6862<class_2248>> tags = new HashSet<>();
    /** Collision shape of a closed block facing north (turned to the state's facing). */
    private final class_265 shape;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;

    class_2248(float hardness, class_2498 sounds, class_265 shape, int flags, class_2769<?>... properties) {
        this.hardness = hardness;
        this.sounds = sounds;
        this.shape = shape;
        this.flags = flags;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) values.put(p, p.values.get(0));
        defaultState = state(values);
    }

    class_2248 light(int level) { luminance = level; return this; }
    class_2248 fluid(class_3610 f) { fluid = f; return this; }
    class_2248 tag(class_6862<class_2248> t) { tags.add(t); return this; }

    /** The one state object of this block with these property values. */
    class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> {
            class_2680 s = new class_2680(this, v, RAW_IDS.size());
            RAW_IDS.add(s);
            return s;
        });
    }

    class_265 collisionShape(class_2680 s) {
        if (s.method_28498(class_2741.field_12537) && s.method_11654(class_2741.field_12537)) return class_265.empty();
        return s.method_28498(class_2741.field_12481) ? shape.facing(s.method_11654(class_2741.field_12481)) : shape;
    }

    public class_2680 method_9564() { return defaultState; }

    public static int method_9507(class_2680 state) { return state == null ? 0 : state.rawId; }
    /** getStateFromRawId: the state with that raw id, air for an unknown one. */
    public static class_2680 method_9531(int id) { return id >= 0 && id < RAW_IDS.size() ? RAW_IDS.get(id) : class_2246.field_10124.method_9564(); }

    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
