/*
 * Sets up the mod when the loader starts it: it loads HollowConfig, runs the entity, sound and
 * item registrations, then attaches listeners. Most behaviour lives in director classes whose
 * onServerTick methods are hooked to the end of every server tick, in the order registered here.
 * Player events feed the same directors: block breaks reach CaveSoundDirector and nearby
 * HollowEntity instances, main-hand door use reaches PeekDirector, and disconnects drop per-player
 * state keyed by UUID.
 */
package com.taltezo.thehollow;

import com.taltezo.thehollow.command.HollowCommand;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.director.AdrenalineDirector;
import com.taltezo.thehollow.director.CaveSoundDirector;
import com.taltezo.thehollow.director.CongregationDirector;
import com.taltezo.thehollow.director.FalseWallsDirector;
import com.taltezo.thehollow.director.FlashDirector;
import com.taltezo.thehollow.director.GrabDirector;
import com.taltezo.thehollow.director.HollowDirector;
import com.taltezo.thehollow.director.ImpostorDirector;
import com.taltezo.thehollow.director.IntroFlashDirector;
import com.taltezo.thehollow.director.JumpscareDirector;
import com.taltezo.thehollow.director.LurkerDirector;
import com.taltezo.thehollow.director.NightmareDirector;
import com.taltezo.thehollow.director.ParanoiaManager;
import com.taltezo.thehollow.director.PeekDirector;
import com.taltezo.thehollow.director.PoltergeistDirector;
import com.taltezo.thehollow.director.RocketJumpscareDirector;
import com.taltezo.thehollow.director.StarterDirector;
import com.taltezo.thehollow.director.VisitDirector;
import com.taltezo.thehollow.director.WatcherDirector;
import com.taltezo.thehollow.director.WhispererDirector;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;
import com.taltezo.thehollow.registry.ModItems;
import com.taltezo.thehollow.registry.ModSounds;
import com.taltezo.thehollow.sound.HollowAudioDirector;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheHollow implements ModInitializer {

    /**
     * Namespace for every identifier built by id(), and also the logger name.
     */
    public static final String MOD_ID = "thehollow";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loaded before the registrations and listeners below; the block-break listener later
        // reads settings through HollowConfig.get().
        HollowConfig.load();
        ModEntities.register();
        ModSounds.register();
        ModItems.register();
        registerNoiseEvents();
        // Fabric runs these callbacks in registration order after each server tick, so the audio
        // director runs first, then HollowDirector and the rest, each once per tick.
        ServerTickEvents.END_SERVER_TICK.register(HollowAudioDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(HollowDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(JumpscareDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(RocketJumpscareDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(WatcherDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(ParanoiaManager::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(LurkerDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(NightmareDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(FlashDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(CaveSoundDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(IntroFlashDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(WhispererDirector::onServerTick);
        registerDoorPeek();
        ServerTickEvents.END_SERVER_TICK.register(StarterDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(PoltergeistDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(AdrenalineDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(GrabDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(FalseWallsDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(CongregationDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(VisitDirector::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(ImpostorDirector::onServerTick);
        registerDisconnectCleanup();
        // GrabDirector.shutdown() runs once as the server begins stopping; it is the only director
        // given a stop hook here.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> GrabDirector.shutdown());
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                HollowCommand.register(dispatcher));
        LOGGER.info("[thehollow] The Hollow geladen.");
    }

    private void registerNoiseEvents() {
        // Spieler bricht einen Block -> Mining vermerken und, falls aktiviert, Noise fuer The Hollow.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Returns before any bookkeeping when world.method_8608() is true, so neither mining
            // nor noise is recorded in that case.
            if (world.method_8608()) return;
            // Mining is noted whenever a server is attached, even with blockBreakIsNoise off; the
            // second argument is read from that server at the moment of the break.
            if (world.method_8503() != null) {
                CaveSoundDirector.noteMining(player.method_5667(), world.method_8503().method_3780());
            }
            HollowConfig c = HollowConfig.get();
            if (!c.blockBreakIsNoise) return;
            // Only HollowEntity instances inside the box derived from the player's method_5829()
            // and c.hearingRange are checked, so the hearing distance comes from config.
            List<HollowEntity> hollows = world.method_18467(
                    HollowEntity.class, player.method_5829().method_1014(c.hearingRange));
            for (HollowEntity h : hollows) {
                // Hollows targeting someone else ignore the break; equals is called on the
                // player's UUID, so a Hollow with a null target fails the match instead of
                // throwing.
                if (player.method_5667().equals(h.getTargetUuid())) {
                    h.hearBlockBreak();
                }
            }
        });
    }

    /** Raeumt beim Abmelden eines Spielers dessen Zustand in den Directors auf. */
    private void registerDisconnectCleanup() {
        // Only these four directors release per-player state here; each call gets the leaving
        // player's UUID from the connection handler.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID id = handler.method_32311().method_5667();
            FalseWallsDirector.forget(id);
            ImpostorDirector.forget(id);
            CongregationDirector.stop(id);
            VisitDirector.forgetPending(id);
        });
    }

    /** Oeffnet ein Spieler mit der Haupthand eine Tuer, wird der PeekDirector ausgeloest. */
    private void registerDoorPeek() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // All four checks must pass: only the field_5808 hand counts, and the instanceof
            // patterns hand PeekDirector its player and world already typed as class_3222 and
            // class_3218.
            if (!world.method_8608()
                    && hand == class_1268.field_5808
                    && player instanceof class_3222 sp
                    && world instanceof class_3218 sl) {
                class_2338 pos = hit.method_17777();
                // The state is read from the world at the hit position, so PeekDirector judges the
                // block as it stands when the click arrives.
                class_2680 state = sl.method_8320(pos);
                if (PeekDirector.isOpeningHandDoor(state)) {
                    PeekDirector.onDoorOpen(sl, sp, pos);
                }
            }
            // field_5811 is returned on every path, including after a peek fires, so the peek
            // logic never changes what this callback returns.
            return class_1269.field_5811;
        });
    }

    /**
     * Builds an identifier in this mod's namespace; for example id("textures/entity/hollow.png")
     * pairs MOD_ID "thehollow" with that path, as the client model constants do.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
