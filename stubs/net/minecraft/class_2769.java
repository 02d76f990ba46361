// Stand-in for Minecraft's Property (intermediary class_2769): a named block-state property with its values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    final String name;
    final List<T> values;

    class_2769(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    @Override public String toString() { return name; }
}
