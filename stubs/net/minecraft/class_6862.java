// Stand-in for Minecraft's TagKey (intermediary class_6862): a named group of registry values.
package net.minecraft;

public final class class_6862<T> {
    private final class_2960 id;

    class_6862(class_2960 id) { this.id = id; }

    @Override public String toString() { return "#" + id; }
}
