/*
 * Redirects the sleeping-players check inside a ServerLevel method. The night skip goes ahead only
 * when the vanilla percentage check passes and NightmareDirector declines to take over the night.
 */
package com.taltezo.thehollow.mixin;

import com.taltezo.thehollow.director.NightmareDirector;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5838;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_3218.class)
public class ServerLevelSleepMixin {

    @Redirect(method = "method_18765",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_5838;method_33813(ILjava/util/List;)Z"))
    private boolean thehollow$interceptNightSkip(class_5838 status, int percentage, List<class_3222> players) {
        // The original check runs first, so the director is consulted only once enough players are
        // asleep.
        boolean enough = status.method_33813(percentage, players);
        if (!enough) {
            return false;
        }

        // Let the director intercept the night skip
        class_3218 self = (class_3218) (Object) this;
        // A true result cancels the vanilla skip for this check.
        if (NightmareDirector.onSleepSkip(self)) {
            return false; // director took over this night; no vanilla skip
        }

        return true;
    }
}
