// Stand-in for Minecraft's TrackedDataHandler (intermediary class_2941): the value type of tracked data.
package net.minecraft;

public final class class_2941<T> {
    final Class<T> type;

    class_2941(Class<T> type) { this.type = type; }
}
