package com.taltezo.thehollow.client.sound;

import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.entity.HollowState;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Decides how loud the horror layers are each client tick.
 *
 * <p>The heartbeat, breathing and scared-user instances are kept by reference and only
 * replaced once they have stopped, or once the sound engine no longer plays them (it stops every
 * sound when a world is left); they tick themselves and stop when their value drops.
 */
@Environment(EnvType.CLIENT)
public final class HollowAudioController {

    private HollowAudioController() {}

    // Published for the looping instances, which tick on their own schedule and need a
    // value rather than an event.
    public static volatile boolean heartbeatActive = false;
    public static volatile float heartbeatVolume = 0.0F;
    public static volatile float heartbeatPitch = 1.0F;

    public static volatile float breathingVolume = 0.0F;
    @Nullable public static volatile HollowEntity breathingTarget = null;

    /** 1.0 = world untouched, lower = ducked during the HUNTING gap. */
    public static volatile float worldDuck = 1.0F;

    public static volatile boolean scaredUserActive = false;
    public static volatile float scaredUserVolume = 0.0F;
    public static volatile float scaredUserPitch = 1.0F;

    @Nullable private static HeartbeatSoundInstance heartbeatInstance;
    @Nullable private static BreathingSoundInstance breathingInstance;
    @Nullable private static ScaredUserSoundInstance scaredUserInstance;

    public static void onClientTick(class_310 mc) {
        class_746 player = mc.field_1724;
        class_638 level = mc.field_1687;
        // With no player, no level, or mc.method_1493() true, every layer is reset. The instances
        // read the cleared values on their own ticks and stop. Pitches keep their last values.
        if (player == null || level == null || mc.method_1493()) {
            idle();
            return;
        }

        HollowConfig c = HollowConfig.get();

        HollowEntity nearest = findNearest(level, player, c);
        // MAX_VALUE when nothing is found, so every range check below fails.
        double dist = nearest == null ? Double.MAX_VALUE : Math.sqrt(nearest.method_5858(player));
        HollowState state = nearest == null ? null : nearest.getState();
        boolean hunting = state == HollowState.HUNTING;
        boolean stalking = state == HollowState.STALKING || state == HollowState.STARING;

        // --- heartbeat: harder the closer, floored by state.
        float p = 0.0F;
        if (nearest != null && c.heartbeatEnabled && c.heartbeatStartRange > 0.0) {
            // Linear falloff. With a start range of 32 and dist 8, p = (32 - 8) / 32 = 0.75. At or
            // beyond the range it clamps to 0.
            p = (float) class_3532.method_15350((c.heartbeatStartRange - dist) / c.heartbeatStartRange, 0.0, 1.0);
            // The floors apply to any entity found in the search box, even one outside
            // heartbeatStartRange.
            if (hunting)  p = Math.max(p, 0.85F);
            if (stalking) p = Math.max(p, (float) c.stalkHeartbeatFloor);
        }
        heartbeatActive = p > 0.001F;
        heartbeatVolume = heartbeatActive
                ? (float) class_3532.method_16436(p, c.heartbeatMinVolume, c.heartbeatMaxVolume) : 0.0F;
        // Pitch is computed even when inactive, because an instance that has not stopped yet still
        // reads it.
        heartbeatPitch = (float) class_3532.method_16436(p, c.heartbeatMinPitch, c.heartbeatMaxPitch);
        if (heartbeatActive) ensureHeartbeat(mc);

        // --- breathing: anchored to the entity itself, only inside breathingStartRange.
        float bp = 0.0F;
        if (nearest != null && c.breathingEnabled && c.breathingStartRange > 0.0
                && dist <= c.breathingStartRange) {
            bp = (float) class_3532.method_15350((c.breathingStartRange - dist) / c.breathingStartRange, 0.0, 1.0);
        }
        breathingVolume = bp > 0.001F
                ? (float) class_3532.method_16436(bp, c.breathingMinVolume, c.breathingMaxVolume) : 0.0F;
        // The target is cleared together with the volume, so the breathing instance stops on its
        // next tick.
        breathingTarget = breathingVolume > 0.0F ? nearest : null;
        // Each instance follows one entity, so a different nearest entity gets a new instance.
        if (breathingTarget != null) ensureBreathing(mc, nearest);

        // --- world duck: the silence gap while hunting close by. Ease toward the target,
        // never snap.
        boolean silence = c.silenceEnabled && hunting && dist <= c.silenceRange;
        float duckTarget = silence ? (float) c.silenceDuckFactor : 1.0F;
        // Eases by at most silenceFadeSpeed per tick. With a speed of 0.05, going from 1.0 to 0.2
        // takes 16 ticks.
        worldDuck = approach(worldDuck, duckTarget, (float) c.silenceFadeSpeed);

        // --- scared user: on while the nearest one is inside scaredUserRange.
        boolean scared = c.scaredUserEnabled && nearest != null && dist <= c.scaredUserRange;
        scaredUserActive = scared;
        scaredUserVolume = scared ? (float) c.scaredUserVolume : 0.0F;
        scaredUserPitch = (float) c.scaredUserPitch;
        if (scared) ensureScaredUser(mc);
    }

    /**
     * Sends every layer to silence and the world duck back to 1.0, the untouched level.
     */
    private static void idle() {
        heartbeatActive = false;
        heartbeatVolume = 0.0F;
        breathingVolume = 0.0F;
        breathingTarget = null;
        worldDuck = 1.0F;
        scaredUserActive = false;
        scaredUserVolume = 0.0F;
    }

    @Nullable
    private static HollowEntity findNearest(class_638 level, class_746 player, HollowConfig c) {
        // The widest range any layer needs, plus some headroom.
        double r = Math.max(c.scaredUserRange,
                Math.max(c.heartbeatStartRange, Math.max(c.silenceRange, c.breathingStartRange))) + 8.0;
        List<HollowEntity> list = level.method_18467(
                HollowEntity.class, player.method_5829().method_1014(r));
        HollowEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (HollowEntity h : list) {
            // Jumpscare entities never drive any layer.
            if (h.isJumpscare()) continue;
            double d = h.method_5858(player);
            // Strict comparison, so the first of several equally near entities wins.
            if (d < bestSq) {
                bestSq = d;
                best = h;
            }
        }
        return best;
    }

    private static void ensureHeartbeat(class_310 mc) {
        // Replaced only after the old instance has stopped or the engine dropped it. This keeps at
        // most one controller-held loop per layer.
        if (heartbeatInstance == null || heartbeatInstance.method_4793()
                || !mc.method_1483().method_4877(heartbeatInstance)) {
            heartbeatInstance = new HeartbeatSoundInstance();
            mc.method_1483().method_4873(heartbeatInstance);
        }
    }

    private static void ensureBreathing(class_310 mc, HollowEntity target) {
        if (breathingInstance == null || breathingInstance.method_4793()
                || !mc.method_1483().method_4877(breathingInstance) || breathingInstance.target() != target) {
            breathingInstance = new BreathingSoundInstance(target);
            mc.method_1483().method_4873(breathingInstance);
        }
    }

    private static void ensureScaredUser(class_310 mc) {
        if (scaredUserInstance == null || scaredUserInstance.method_4793()
                || !mc.method_1483().method_4877(scaredUserInstance)) {
            scaredUserInstance = new ScaredUserSoundInstance();
            mc.method_1483().method_4873(scaredUserInstance);
        }
    }

    /**
     * Steps toward target without overshooting. A step of 0 freezes the value.
     */
    private static float approach(float current, float target, float step) {
        if (current < target) return Math.min(target, current + step);
        return Math.max(target, current - step);
    }

    /**
     * Applied to every sound as it is handed to the engine. The mod's own sounds and the
     * master, voice and player categories are left alone; everything else is scaled by
     * the current duck.
     */
    public static float duckMultiplierFor(class_1113 instance) {
        float d = worldDuck;
        // 0.999 or above counts as no duck, which skips the lookups for almost every sound.
        if (d >= 0.999F) return 1.0F;

        class_2960 loc = instance.method_4775();
        // The mod's own namespace is never ducked, so its layers stay audible during the silence
        // gap.
        if (loc != null && TheHollow.MOD_ID.equals(loc.method_12836())) return 1.0F;

        class_3419 s = instance.method_4774();
        if (s == class_3419.field_15250 || s == class_3419.field_15246 || s == class_3419.field_15248) {
            return 1.0F;
        }
        return d;
    }
}
