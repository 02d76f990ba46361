// Stand-in for Minecraft's SoundSystem (intermediary class_1140): what is playing, and how loud.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1140 {
    private final Map<class_3419, Float> categoryVolumes = new HashMap<>();
    private final Map<class_1113, Float> playing = new LinkedHashMap<>();

    /** getAdjustedVolume: a tickable sound's volume, taken again each tick. */
    public float method_4853(class_1113 sound) {
        return method_43222(sound.getVolume(), sound.method_4774());
    }

    /** getAdjustedVolume: a volume times its category's setting, clamped. */
    private float method_43222(float volume, class_3419 category) {
        return Math.max(0.0F, Math.min(1.0F, volume * categoryVolumes.getOrDefault(category, 1.0F)));
    }

    /** play: starts a sound at its volume; one that would be silent starts only when it should always play. */
    public void method_4854(class_1113 sound) {
        if (playing.containsKey(sound) || sound instanceof class_1117 t && t.method_4793()) return;
        float volume = method_43222(sound.getVolume(), sound.method_4774());
        if (volume <= 0.0F && !sound.method_4785()) return;
        playing.put(sound, volume);
    }

    /** One client tick: tickable sounds tick, take their volume again and leave once done; other sounds leave after they played, unless they repeat. */
    public void tick() {
        for (class_1113 sound : new ArrayList<>(playing.keySet())) {
            if (sound instanceof class_1117 t) {
                t.method_16896();
                if (t.method_4793()) playing.remove(sound);
                else playing.put(sound, method_4853(sound));
            } else if (!sound.isRepeatable()) {
                playing.remove(sound);
            }
        }
    }

    /** Stops every sound; tickable ones are not told. */
    public void stopAll() {
        playing.clear();
    }

    /** The sounds playing now, in the order they started, with the volume each plays at. */
    public Map<class_1113, Float> getPlaying() {
        return Collections.unmodifiableMap(playing);
    }
}
