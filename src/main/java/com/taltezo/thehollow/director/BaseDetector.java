package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Scan de regio rond een speler op "basisindicatoren": een bed is voldoende,
 * anders geldt pas vanaf een kleine groep kisten ({@code baseChestThreshold}).
 * Het resultaat is de gemiddelde positie van alle gevonden bedden en kisten.
 */
public final class BaseDetector {
    private BaseDetector() {}

    /**
     * @return gemiddelde positie van de gevonden detecties, of {@code null} als er
     *         niet genoeg basisindicatoren rond de speler zijn.
     */
    public static @Nullable class_243 detect(class_3218 level, class_3222 player, HollowConfig cfg) {
        int r = class_3532.method_15384(cfg.baseDetectRadius);
        // Height is capped at ±6 to limit the scan. With r=16 that is 33×13×33 = 14157 block reads
        // per call.
        int yr = Math.min(r, 6);
        class_2338 center = player.method_24515();
        class_2338.class_2339 cursor = new class_2338.class_2339();

        boolean bed = false;
        int chests = 0;
        double sx = 0, sy = 0, sz = 0;
        int count = 0;

        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -yr; dy <= yr; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    cursor.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    class_2680 state = level.method_8320(cursor);
                    // Every matching block adds to the sums, so a bed, which takes two blocks,
                    // weighs twice in the average.
                    boolean isBed = state.method_26164(class_3481.field_16443);
                    boolean isChest = state.method_27852(class_2246.field_10034) || state.method_27852(class_2246.field_10380)
                            || state.method_27852(class_2246.field_16328);
                    if (!isBed && !isChest) continue;
                    sx += cursor.method_10263() + 0.5;
                    sy += cursor.method_10264();
                    sz += cursor.method_10260() + 0.5;
                    count++;
                    if (isBed) bed = true;
                    if (isChest) chests++;
                }
            }
        }

        // Nothing found means null; this also prevents dividing by zero below.
        if (count == 0) return null;
        // One bed is enough. Chests on their own must reach the threshold, but chests always pull
        // the average position.
        if (bed || chests >= cfg.baseChestThreshold) {
            return new class_243(sx / count, sy / count, sz / count);
        }
        return null;
    }
}
