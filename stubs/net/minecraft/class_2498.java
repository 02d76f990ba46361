// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498): the sounds of a kind of block.
package net.minecraft;

public class class_2498 {
    private final float volume, pitch;
    private final class_3414 step, hit, breakSound;

    /** The group named e.g. "stone", with the sounds block.stone.step and block.stone.hit. */
    class_2498(String name, float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
        step = class_3414.method_47908(class_2960.method_60655("minecraft", "block." + name + ".step"));
        hit = class_3414.method_47908(class_2960.method_60655("minecraft", "block." + name + ".hit"));
        breakSound = class_3414.method_47908(class_2960.method_60655("minecraft", "block." + name + ".break"));
    }

    public float method_10597() { return volume; }
    public float method_10599() { return pitch; }
    public class_3414 method_10594() { return step; }
    public class_3414 method_10596() { return hit; }
    public class_3414 method_10595() { return breakSound; }
}
