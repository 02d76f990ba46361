package com.taltezo.thehollow.sound;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.registry.ModSounds;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class HollowSounds {
	private HollowSounds() {
	}

	/**
	 * Plays the two-tier dig thunk. Players within {@code digCloseSampleRange}
	 * receive the close cue, players farther away receive the distant cue;
	 * players outside {@code digVolume * 16} blocks of the source skip the
	 * thunk entirely.
	 */
	public static void playDirectionalDig(class_3218 level, class_2338 sourceBlock, HollowConfig config) {
		// The sound comes from the block centre, not its corner.
		double cx = sourceBlock.method_10263() + 0.5;
		double cy = sourceBlock.method_10264() + 0.5;
		double cz = sourceBlock.method_10260() + 0.5;

		// The audible cap grows with volume, e.g. digVolume 2.0 gives 32 blocks. Squared distances
		// are compared to avoid square roots.
		double distantCap = config.digVolume * 16.0;
		double distantCapSq = distantCap * distantCap;
		double closeRangeSq = config.digCloseSampleRange * config.digCloseSampleRange;
		class_5819 rng = level.field_9229;

		for (class_3222 p : level.method_18456()) {
			double distSq = p.method_5649(cx, cy, cz);
			if (distSq > distantCapSq) continue;

			// A player exactly at digCloseSampleRange counts as close.
			boolean close = distSq <= closeRangeSq;
			com.mojang.datafixers.util.Pair<class_6880<class_3414>, Float> pick = close
					? new com.mojang.datafixers.util.Pair<>(ModSounds.DIG_CLOSE, randRange(rng, config.digClosePitchMin, config.digClosePitchMax))
					: new com.mojang.datafixers.util.Pair<>(ModSounds.DIG_DISTANT, randRange(rng, config.digDistantPitchMin, config.digDistantPitchMax));

			// Each player in range gets their own send. Close and distant listeners hear different
			// samples, and each gets its own pitch roll.
			p.field_13987.method_14364(new class_2767(pick.getFirst(), class_3419.field_15251,
					cx, cy, cz, (float) config.digVolume, pick.getSecond(), rng.method_43055()));
		}
	}

	/**
	 * Plays the vanilla break sound of the block at the given position, at
	 * reduced pitch.
	 */
	public static void playVanillaDig(class_3218 level, class_2338 pos) {
		class_2680 state = level.method_8320(pos);
		var group = state.method_26231();
		// Volume is (v + 1) / 8, e.g. 1.0 gives 0.25. Pitch is halved.
		level.method_43128(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
				group.method_10596(), class_3419.field_15245, (group.method_10597() + 1.0F) / 8.0F,
				group.method_10599() * 0.5F);
	}

	/** Impact sound at a landing position. */
	public static void playImpact(class_3218 level, double x, double y, double z, HollowConfig config) {
		play(level, x, y, z, ModSounds.IMPACT, config.impactVolume, randRange(level.field_9229, config.impactPitchMin, config.impactPitchMax));
	}

	/** Spatial snarl; skipped when hunt sounds are disabled. */
	public static void playSnarl(class_3218 level, double x, double y, double z, HollowConfig config) {
		if (!config.huntSoundsEnabled) return;
		play(level, x, y, z, ModSounds.SNARL, config.snarlVolume, randRange(level.field_9229, config.snarlPitchMin, config.snarlPitchMax));
	}

	/** Spatial footfall; skipped when hunt sounds are disabled. */
	public static void playStep(class_3218 level, double x, double y, double z, HollowConfig config) {
		if (!config.huntSoundsEnabled) return;
		play(level, x, y, z, ModSounds.STEP, config.stepVolume, 1.0F);
	}

	/** Picks one of up to three spawn cue samples at random (or by hint) so the cue varies. */
	public static void playSpawnCue(class_3218 level, double x, double y, double z, int variantHint, HollowConfig config) {
		if (!config.spawnCueEnabled) return;
		// Variants are clamped to 1..3 so the index stays within the three spawn samples. A config
		// of 0 or less uses one variant, and 5 uses three.
		int variants = Math.max(1, Math.min(config.spawnCueVariants, ModSounds.SPAWN_VARIANTS));
		// A non-negative hint wraps, e.g. hint 4 with 3 variants picks index 1. A negative hint
		// picks at random.
		int idx = variantHint >= 0 ? (variantHint % variants) : level.field_9229.method_43048(variants);
		play(level, x, y, z, ModSounds.SPAWN[idx], config.spawnCueVolume,
				randRange(level.field_9229, config.spawnCuePitchMin, config.spawnCuePitchMax));
	}

	/** Faint far rumble at the given position, used for fakeouts. */
	public static void playRumble(class_3218 level, double x, double y, double z, HollowConfig config) {
		play(level, x, y, z, ModSounds.RUMBLE, config.farRumbleVolume, randRange(level.field_9229, config.farRumblePitchMin, config.farRumblePitchMax));
	}

	/** Laugh from a fixed world position. */
	public static void playLaugh(class_3218 level, double x, double y, double z, HollowConfig config) {
		play(level, x, y, z, ModSounds.ENTITY_LAUGH, config.rocketLaughVolume, 1.0F);
	}

	/** Final jumpscare stab. */
	public static void playFinalScare(class_3218 level, double x, double y, double z, HollowConfig config) {
		play(level, x, y, z, ModSounds.JUMPSCARE_FINAL, config.rocketFinalVolume, 1.0F);
	}

	/** "I saw something." whisper at the given position. */
	public static void playISawSomething(class_3218 level, double x, double y, double z, HollowConfig config) {
		play(level, x, y, z, ModSounds.I_SAW_SOMETHING, config.flashVolume, 1.0F);
	}

	/**
	 * "Behind you" whisper from horizontally behind the player, at eye
	 * height. Only the target player hears it.
	 */
	public static void playBehindYou(class_3222 target, HollowConfig config) {
		class_243 look = target.method_5828(1.0F);
		double lx = look.field_1352;
		double lz = look.field_1350;
		// The horizontal look is normalised so the whisper is always exactly whisperDistance away,
		// even when looking steeply up or down.
		double horizontalLength = Math.sqrt(lx * lx + lz * lz);
		// Looking almost straight up or down leaves no usable horizontal direction, so +Z is used
		// instead of dividing by near zero.
		if (horizontalLength < 1.0e-4) {
			lx = 0.0;
			lz = 1.0;
		} else {
			lx /= horizontalLength;
			lz /= horizontalLength;
		}
		// Subtracting the look direction puts the source behind the player.
		double behindX = target.method_23317() - lx * config.whisperDistance;
		double behindZ = target.method_23321() - lz * config.whisperDistance;
		// This is sent only to the target, so nearby players do not hear it.
		target.field_13987.method_14364(new class_2767(
				ModSounds.BEHIND_YOU, class_3419.field_15251,
				behindX, target.method_23320(), behindZ,
				(float) config.whisperVolume, 1.0F, target.method_59922().method_43055()));
	}

	/** Cave sound played to a single player at their position. */
	public static void playCaveSoundTo(class_3222 player, HollowConfig config) {
		player.field_13987.method_14364(new class_2767(
				ModSounds.SCARY_CAVE, class_3419.field_15256,
				player.method_23317(), player.method_23318(), player.method_23321(),
				(float) config.caveSoundVolume, 1.0F, player.method_59922().method_43055()));
	}

	/** Long laugh from a fixed world position at a configurable volume. */
	public static void playLaughLoud(class_3218 level, double x, double y, double z, double volume) {
		play(level, x, y, z, ModSounds.ENTITY_LAUGH, volume, 1.0F);
	}

	/* ─── normal player ground sounds ────────────────────────────────────── */

	private static final class_3414[] SOFT_STEPS = {
			class_3417.field_14921,
			class_3417.field_14798,
			class_3417.field_15053,
	};

	/**
	 * Plays a random soft step at the given position.
	 */
	public static void playSoftStep(class_3218 level, double x, double y, double z, double volume, class_5819 rng) {
		class_3414 step = SOFT_STEPS[rng.method_43048(SOFT_STEPS.length)];
		float pitch = 0.8F + rng.method_43057() * 0.2F;
		level.method_43128(null, x, y, z, step, class_3419.field_15251, (float) volume, pitch);
	}

	/**
	 * Sends the listener the vanilla footstep sample for the block underneath
	 * them (or the block at their feet if that one is air), with a custom volume.
	 */
	public static void playGroundStepTo(class_3222 listener, double soundX, double soundY, double soundZ, double volume) {
		class_3218 level = listener.method_51469();
		class_2338 below = listener.method_24515();
		class_2680 state = level.method_8320(below.method_10074());
		// If the block under the feet is air, the footstep sample comes from the block at the feet
		// instead.
		if (state.method_26215()) state = level.method_8320(below);
		class_2498 group = state.method_26231();
		// The block's own pitch is jittered between 0.95 and 1.05 times its value.
		float pitch = group.method_10599() * (0.95F + level.field_9229.method_43057() * 0.1F);
		listener.field_13987.method_14364(new class_2767(
				class_7923.field_41172.method_47983(group.method_10594()),
				class_3419.field_15248, soundX, soundY, soundZ,
				(float) (group.method_10597() * volume), pitch, level.field_9229.method_43055()));
	}

	/* ─── helpers ────────────────────────────────────────────────────────── */

	/** Plays a sound entry at a world position for nearby players. */
	private static void play(class_3218 level, double x, double y, double z,
			class_6880<class_3414> sound,
			double baseVolume, float pitch) {
		level.method_60511(null, x, y, z, sound, class_3419.field_15251, (float) baseVolume, pitch);
	}

	public static float randRange(class_5819 rng, double min, double max) {
		// If the bounds are equal or reversed, min is returned with no random draw, so the pitch
		// stays fixed.
		if (max <= min) return (float) min;
		return (float) (min + rng.method_43058() * (max - min));
	}
}
