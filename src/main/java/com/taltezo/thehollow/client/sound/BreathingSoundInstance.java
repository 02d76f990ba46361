/*
 * Plays the breathing sound at one HollowEntity's position, with its volume and target published
 * by HollowAudioController. Each tick, method_16896 re-reads the entity's coordinates,
 * breathingVolume and the configured breathingPitch. It calls method_24876 once the entity fails
 * method_5805, the controller names a different breathingTarget, or the volume drops to 0.001 or
 * below.
 */
package com.taltezo.thehollow.client.sound;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Follows the breathing target's head, volume driven by {@link HollowAudioController}.
 */
@Environment(EnvType.CLIENT)
public class BreathingSoundInstance extends class_1101 {

    private final HollowEntity target;

    public BreathingSoundInstance(HollowEntity target) {
        super(ModSounds.BREATHING.comp_349(), class_3419.field_15251, class_5819.method_43047());
        this.target = target;
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_5440 = class_1113.class_1114.field_5476;
        this.field_5439 = target.method_23317();
        this.field_5450 = target.method_23320();
        this.field_5449 = target.method_23321();
        // Floored at 0.01, so a controller volume of 0 here still starts at 0.01; the first tick
        // then writes the raw value.
        this.field_5442 = Math.max(0.01F, HollowAudioController.breathingVolume);
        this.field_5441 = (float) HollowConfig.get().breathingPitch;
    }

    /**
     * ensureBreathing compares this with the current nearest entity and builds a new instance when
     * they differ.
     */
    public HollowEntity target() {
        return target;
    }

    @Override public boolean method_4785() { return true; }

    @Override
    public void method_16896() {
        if (!this.target.method_5805() || HollowAudioController.breathingTarget != this.target
                || HollowAudioController.breathingVolume <= 0.001F) {
            this.method_24876();
            return;
        }
        this.field_5439 = this.target.method_23317();
        this.field_5450 = this.target.method_23320();
        this.field_5449 = this.target.method_23321();
        this.field_5442 = HollowAudioController.breathingVolume;
        this.field_5441 = (float) HollowConfig.get().breathingPitch;
    }
}
