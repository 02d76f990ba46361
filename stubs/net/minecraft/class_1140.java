// Stand-in for Minecraft's SoundSystem (intermediary class_1140): what is playing, and how loud.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1140 {
    private final Map<class_3419, Float> categoryVolumes = new HashMap<>();
    private final List<class_1113> playing = new ArrayList<>();

    /** getAdjustedVolume: the volume the sound plays at, its own volume times its category's setting. */
    public float method_4853(class_1113 sound) {
        return Math.max(0.0F, Math.min(1.0F, sound.getVolume() * categoryVolumes.getOrDefault(sound.method_4774(), 1.0F)));
    }

    /** Starts a sound; one that would be silent starts only when it should always play. */
    public void play(class_1113 sound) {
        if (playing.contains(sound) || sound instanceof class_1117 t && t.method_4793()) return;
        if (method_4853(sound) <= 0.0F && !sound.method_4785()) return;
        playing.add(sound);
    }

    /** One client tick: tickable sounds tick and leave once done; other sounds leave after they played, unless they repeat. */
    public void tick() {
        for (class_1113 sound : new ArrayList<>(playing)) {
            if (sound instanceof class_1117 t) {
                t.method_16896();
                if (t.method_4793()) playing.remove(sound);
            } else if (!sound.isRepeatable()) {
                playing.remove(sound);
            }
        }
    }

    /** The sounds playing now, in the order they started. */
    public List<class_1113> getPlaying() {
        return Collections.unmodifiableList(playing);
    }
}
