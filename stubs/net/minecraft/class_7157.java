// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157). The mod only passes it along.
package net.minecraft;

public class class_7157 {
}
