/*
 * Client entry point: binds HollowRenderer to the HOLLOW entity type and hooks
 * HollowAudioController into the end of each client tick. The renderer factory is the constructor
 * reference, so the registry builds renderers on demand.
 */
package com.taltezo.thehollow.client;

import com.taltezo.thehollow.client.sound.HollowAudioController;
import com.taltezo.thehollow.registry.ModEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

@Environment(EnvType.CLIENT)
public class TheHollowClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.HOLLOW, HollowRenderer::new);
        ClientTickEvents.END_CLIENT_TICK.register(HollowAudioController::onClientTick);
    }
}
