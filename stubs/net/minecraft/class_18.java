// Stand-in for Minecraft's PersistentState (intermediary class_18): saved data of a world, with its Type (class_8645).
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    public void method_80() { dirty = true; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /** How to make a new state and how to read a saved one (the data-fixer kind is unused here). */
    public static class class_8645 {
        final Supplier<? extends class_18> constructor;
        final BiFunction<class_2487, class_7225.class_7874, ? extends class_18> reader;

        public class_8645(Supplier<? extends class_18> constructor, BiFunction<class_2487, class_7225.class_7874, ? extends class_18> reader,
                          Object dataFixType) {
            this.constructor = constructor;
            this.reader = reader;
        }
    }
}
