// Stand-in for Minecraft's LocalDifficulty (intermediary class_1266): the difficulty at a place.
package net.minecraft;

public class class_1266 {
    public final class_1267 difficulty;

    public class_1266(class_1267 difficulty) { this.difficulty = difficulty; }
}
