/*
 * Hooks the start of a MinecraftServer method through Mixin without changing what the server does.
 */
package com.taltezo.thehollow.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Example Mixin; the injected method does nothing.

@Mixin(MinecraftServer.class)
public class ExampleMixin {
    /**
     * HEAD runs the handler before the target's first instruction, and the handler never uses its
     * CallbackInfo.
     */
    @Inject(at = @At("HEAD"), method = "method_3735")
    private void init(CallbackInfo info) {
    }
}
