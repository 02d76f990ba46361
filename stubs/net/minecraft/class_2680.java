// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with values for its properties.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;
    final int rawId;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values, int rawId) {
        this.block = block;
        this.values = values;
        this.rawId = rawId;
    }

    public class_2248 method_26204() { return block; }
    public boolean method_27852(class_2248 b) { return block == b; }
    public boolean method_26164(class_6862<class_2248> tag) { return block.tags.contains(tag); }

    public boolean method_28498(class_2769<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.values.contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.state(next);
    }

    public boolean method_26215() { return (block.flags & class_2248.AIR) != 0; }
    public boolean method_45474() { return (block.flags & class_2248.REPLACEABLE) != 0; }
    public boolean method_31709() { return (block.flags & class_2248.BLOCK_ENTITY) != 0; }
    public float method_26214(class_1922 world, class_2338 pos) { return block.hardness; }
    public boolean method_26216(class_1922 world, class_2338 pos) { return (block.flags & class_2248.OPAQUE) != 0; }
    /**
     * This stub ignores world and pos, while Minecraft passes them on to the block's own
     * collision-shape method.
     */
    public class_265 method_26220(class_1922 world, class_2338 pos) { return block.collisionShape(this); }
    public boolean blocksMovement() { return !block.collisionShape(this).method_1110(); }
    public class_3610 method_26227() { return block.fluid; }
    public class_2498 method_26231() { return block.sounds; }
    public int getLuminance() { return block.luminance; }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
