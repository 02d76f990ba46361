// Stand-in for Minecraft's DataTracker (intermediary class_2945), with DataTracker.Builder (class_9222).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    /** Highest id given out per class; a subclass counts on from its nearest superclass. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Object[] values;

    private class_2945(Object[] values) { this.values = values; }

    /**
     * Ids get no upper limit here, unlike Minecraft, which throws once an id passes 254.
     */
    public static synchronized <T> class_2940<T> method_12791(Class<?> owner, class_2941<T> handler) {
        int id = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (LAST_IDS.containsKey(c)) { id = LAST_IDS.get(c); break; }
        }
        LAST_IDS.put(owner, ++id);
        return new class_2940<>(id, handler);
    }

    public <T> T method_12789(class_2940<T> data) { return data.handler.type.cast(slot(data)); }

    /**
     * Sets no dirty flag and calls no entity hook, unlike Minecraft on a changed value.
     */
    public <T> void method_12778(class_2940<T> data, T value) {
        slot(data);
        values[data.id] = value;
    }

    private Object slot(class_2940<?> data) {
        if (data.id >= values.length || values[data.id] == null)
            throw new IllegalArgumentException("Data value id " + data.id + " is not registered for this entity");
        return values[data.id];
    }

    public static class class_9222 {
        private final Map<Integer, Object> values = new HashMap<>();

        public class_9222(Object owner) {}

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (values.put(data.id, value) != null) throw new IllegalArgumentException("Duplicate id value for " + data.id);
            return this;
        }

        public class_2945 build() {
            Object[] arr = new Object[values.keySet().stream().mapToInt(i -> i + 1).max().orElse(0)];
            values.forEach((id, v) -> arr[id] = v);
            return new class_2945(arr);
        }
    }
}
