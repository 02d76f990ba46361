// Stand-in for Minecraft's Heightmap (intermediary class_2902), with Heightmap.Type (class_2903).
package net.minecraft;

import java.util.function.Predicate;

public final class class_2902 {
    private class_2902() {}

    public enum class_2903 {
        field_13202(s -> !s.method_26215()),
        field_13197(s -> s.blocksMovement() || !s.method_26227().method_15769());

        /** True for the blocks this heightmap counts as its top. */
        public final Predicate<class_2680> blockPredicate;

        class_2903(Predicate<class_2680> p) { blockPredicate = p; }
    }
}
