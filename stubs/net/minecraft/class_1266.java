// Stand-in for Minecraft's LocalDifficulty (intermediary class_1266): the difficulty at a place.
package net.minecraft;

public class class_1266 {}
