// Stand-in for Minecraft's RegistryKey (intermediary class_5321): the id of an entry in a given registry.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
}
