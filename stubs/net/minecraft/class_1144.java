// Stand-in for Minecraft's SoundManager (intermediary class_1144): the client's front to its SoundSystem.
package net.minecraft;

public class class_1144 {
    private final class_1140 soundSystem = new class_1140();

    /** play */
    public void method_4873(class_1113 sound) {
        soundSystem.method_4854(sound);
    }

    /** Once per client tick. */
    public void tick() {
        soundSystem.tick();
    }

    public class_1140 getSoundSystem() {
        return soundSystem;
    }
}
