// Stand-in for Minecraft's Registry (intermediary class_2378): values by id, and ids by value.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    class_2378() {}

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        method_47985(registry, id, value);
        return value;
    }

    public static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        // This stub has no frozen state, so registration is allowed at any time; Minecraft's
        // registries throw an IllegalStateException for additions once they are frozen.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration for " + id);
        if (registry.ids.containsKey(value)) throw new IllegalStateException("Value already registered as " + registry.ids.get(value));
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(id, value);
        registry.byId.put(id, ref);
        registry.ids.put(value, id);
        return ref;
    }

    public class_2960 method_10221(T value) { return ids.get(value); }
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> ref = byId.get(id);
        return ref == null ? null : ref.comp_349();
    }
    public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(byId.get(id)).map(class_6880::comp_349); }
    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    /** The registered entry of value, or a direct entry holding it when it is not registered. */
    public class_6880<T> method_47983(T value) {
        class_2960 id = ids.get(value);
        return id != null ? byId.get(id) : () -> value;
    }
}
