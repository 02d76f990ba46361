// Stand-in for Minecraft's SoundManager (intermediary class_1144): the client's front to its SoundSystem.
package net.minecraft;

public class class_1144 {
    private final class_1140 soundSystem = new class_1140();

    /** play */
    public void method_4873(class_1113 sound) {
        soundSystem.method_4854(sound);
    }

    /** isPlaying */
    public boolean method_4877(class_1113 sound) {
        return soundSystem.getPlaying().containsKey(sound);
    }

    /** stopAll: as when a world is left. */
    public void method_4881() {
        soundSystem.stopAll();
    }

    /** Once per client tick. */
    public void tick() {
        soundSystem.tick();
    }

    public class_1140 getSoundSystem() {
        return soundSystem;
    }
}
