// Stand-in for Minecraft's RegistryEntry (intermediary class_6880), with RegistryEntry.Reference (class_6883).
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    /** An entry registered under an id. */
    final class class_6883<T> implements class_6880<T> {
        private final class_2960 id;
        private final T value;

        class_6883(class_2960 id, T value) { this.id = id; this.value = value; }

        @Override public T comp_349() { return value; }
        @Override public String toString() { return "Reference{" + id + "=" + value + "}"; }
    }
}
