// Stand-in for Minecraft's EntityType (intermediary class_1299), with its Builder (class_1300) and EntityFactory (class_4049).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares only six of Minecraft's entity types. Their default attributes sit in a static map that
 * the living-entity stub reads, where Minecraft keeps them in its default attribute registry.
 */
public class class_1299<T extends class_1297> {
    /** Default attributes of the game's own living entity types. */
    static final Map<class_1299<?>, class_5132.class_5133> VANILLA_ATTRIBUTES = new HashMap<>();

    public static final class_1299<class_1538> field_6112 = vanilla("lightning_bolt", class_1538::new, 0.0F, 0.0F, null);
    public static final class_1299<class_1532> field_6138 = vanilla("leash_knot", class_1532::new, 0.375F, 0.5F, null);
    public static final class_1299<class_1646> field_6077 = vanilla("villager", class_1646::new, 0.6F, 1.95F,
            class_1308.mobAttributes().method_26868(class_5134.field_23719, 0.5).method_26868(class_5134.field_23717, 48));
    public static final class_1299<class_1439> field_6147 = vanilla("iron_golem", class_1439::new, 1.4F, 2.7F,
            class_1308.mobAttributes().method_26868(class_5134.field_23716, 100).method_26868(class_5134.field_23719, 0.25)
                    .method_26868(class_5134.field_23718, 1.0).method_26868(class_5134.field_23721, 15));
    public static final class_1299<class_1429> field_6085 = vanilla("cow", class_1429::new, 0.9F, 1.4F,
            class_1308.mobAttributes().method_26868(class_5134.field_23716, 10).method_26868(class_5134.field_23719, 0.2));
    public static final class_1299<class_3222> field_6097 = vanilla("player", null, 0.6F, 1.8F, class_1657.playerAttributes());

    private final class_4049<T> factory;
    public final class_1311 spawnGroup;
    public final class_4048 dimensions;
    public final int maxTrackingRange;
    public final String name;

    private class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int maxTrackingRange, String name) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.maxTrackingRange = maxTrackingRange;
        this.name = name;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, float w, float h,
                                                                class_5132.class_5133 attributes) {
        // Every type here gets the same spawn group, so cows share lightning bolts' group, though
        // Minecraft puts them in different groups.
        class_1299<T> type = class_1300.method_5903(factory, class_1311.field_17715).method_17687(w, h).method_5905(id);
        if (attributes != null) VANILLA_ATTRIBUTES.put(type, attributes);
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", id), type);
    }

    /** A new entity of this type in the world (not yet spawned); null for types that cannot be made this way. */
    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

    @Override public String toString() { return "EntityType[" + name + "]"; }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private class_4048 dimensions = class_4048.method_18384(0.6F, 1.8F);
        private int maxTrackingRange = 5;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }

        public class_1300<T> method_17687(float width, float height) {
            dimensions = class_4048.method_18384(width, height);
            return this;
        }

        public class_1300<T> method_27299(int chunks) {
            maxTrackingRange = chunks;
            return this;
        }

        public class_1299<T> method_5905(String id) { return new class_1299<>(factory, spawnGroup, dimensions, maxTrackingRange, id); }
    }
}
