// Stand-in for Minecraft's EntityData (intermediary class_1315): data passed along when mobs are set up at spawn.
package net.minecraft;

public interface class_1315 {
}
