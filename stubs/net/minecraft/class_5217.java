// Stand-in for Minecraft's WorldProperties (intermediary class_5217): the world's saved settings.
package net.minecraft;

public class class_5217 {
    private class_1267 difficulty = class_1267.field_5802;

    public class_1267 method_207() { return difficulty; }
}
