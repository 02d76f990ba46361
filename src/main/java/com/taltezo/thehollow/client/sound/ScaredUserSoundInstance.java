package com.taltezo.thehollow.client.sound;

import com.taltezo.thehollow.registry.ModSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Looping cue pinned to the listener; it stops itself once the controller clears
 * {@code scaredUserActive}.
 */
@Environment(EnvType.CLIENT)
public class ScaredUserSoundInstance extends class_1101 {

    public ScaredUserSoundInstance() {
        super(ModSounds.SCARED_USER.comp_349(), class_3419.field_15251, class_5819.method_43047());
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_18936 = true;
        this.field_5440 = class_1113.class_1114.field_5478;
        this.field_5439 = 0.0;
        this.field_5450 = 0.0;
        this.field_5449 = 0.0;
        // Floored at 0.01 so the loop never starts at zero volume. Each tick then copies the
        // controller's value as is.
        this.field_5442 = Math.max(0.01F, HollowAudioController.scaredUserVolume);
        this.field_5441 = HollowAudioController.scaredUserPitch;
    }

    // Lets the loop start even while its volume is still near zero.
    @Override public boolean method_4785() { return true; }

    @Override
    public void method_16896() {
        // Only the flag stops it. Once it has stopped, the controller creates a new instance the
        // next time the player is in range.
        if (!HollowAudioController.scaredUserActive) {
            this.method_24876();
            return;
        }
        this.field_5442 = HollowAudioController.scaredUserVolume;
        this.field_5441 = HollowAudioController.scaredUserPitch;
    }
}
