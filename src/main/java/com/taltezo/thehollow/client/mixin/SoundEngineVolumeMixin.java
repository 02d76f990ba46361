package com.taltezo.thehollow.client.mixin;

import com.taltezo.thehollow.client.sound.HollowAudioController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skaliert die berechnete Lautstaerke jedes Sounds mit dem Ducking-Faktor
 * des HollowAudioController.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public class SoundEngineVolumeMixin {

    @Shadow
    private float method_43222(float volume, class_3419 category) {
        throw new AssertionError();
    }

    /**
     * Hooks the volume a new sound starts at: the engine computes it here, not through the target
     * below (called again only for ticking sounds), so the same factor scales it.
     */
    @Redirect(method = "method_4854(Lnet/minecraft/class_1113;)V",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1140;method_43222(FLnet/minecraft/class_3419;)F"))
    private float thehollow$duckStart(class_1140 system, float volume, class_3419 category,
                                      class_1113 instance) {
        return method_43222(volume, category) * HollowAudioController.duckMultiplierFor(instance);
    }

    /**
     * Hooks every return of the target, after the volume is computed, so the factor scales the
     * final value. For example, 0.8 with a factor of 0.5 becomes 0.4.
     */
    @Inject(method = "method_4853(Lnet/minecraft/class_1113;)F",
            at = @At("RETURN"), cancellable = true)
    private void thehollow$duckWorld(class_1113 instance,
                                     CallbackInfoReturnable<Float> cir) {
        float mult = HollowAudioController
                .duckMultiplierFor(instance);
        // A factor of exactly 1.0 leaves the computed value untouched.
        if (mult != 1.0f) {
            cir.setReturnValue(cir.getReturnValueF() * mult);
        }
    }
}
