/*
 * Plays a faint rumble at a random point around each eligible player on periodic server ticks, but
 * only when no HollowEntity is within the suppress range. Timing is tracked per player UUID in a
 * static map. A nearby Hollow, or a rumble just played, resets that player's calm timer. A rumble
 * also requires a finished cooldown and a successful chance roll.
 */
package com.taltezo.thehollow.sound;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Periodic background ambience manager: random "fakeout" rumbles when no Hollow is nearby.
 */
public final class HollowAudioDirector {
	private HollowAudioDirector() {
	}

	private static final class State {
		/**
		 * Half of Long.MIN_VALUE keeps now minus this value from overflowing and lets the first
		 * cooldown check pass.
		 */
		long lastFakeoutTick = Long.MIN_VALUE / 2;
		long lastActivityTick;
	}

	private static final Map<UUID, State> STATE = new HashMap<>();

	public static void onServerTick(MinecraftServer server) {
		HollowConfig config = HollowConfig.get();
		if (!config.fakeoutEnabled) return;

		long now = server.method_3780();
		// The interval must be nonzero.
		if (now % config.fakeoutCheckIntervalTicks != 0) return;

		for (class_3222 player : server.method_3760().method_14571()) {
			if (!player.method_5805() || player.method_7325()) continue;
			class_3218 level = player.method_51469();

			State state = STATE.computeIfAbsent(player.method_5667(), k -> {
				State s = new State();
				// A new player's calm timer starts now, so their first rumble waits at least
				// fakeoutMinCalmTicks.
				s.lastActivityTick = now;
				return s;
			});

			if (hollowNear(level, player, config.fakeoutSuppressRange)) {
				state.lastActivityTick = now;
				continue;
			}

			boolean calmEnough = (now - state.lastActivityTick) >= config.fakeoutMinCalmTicks;
			boolean cooledDown = (now - state.lastFakeoutTick) >= config.fakeoutCooldownTicks;
			if (!calmEnough || !cooledDown) continue;

			if (level.field_9229.method_43058() >= config.fakeoutChance) continue;

			double angle = level.field_9229.method_43058() * Math.PI * 2.0;
			// A point on a circle of radius fakeoutDistance at the player's height; with angle 0
			// and distance 40, x is the player's x plus 40.
			double x = player.method_23317() + Math.cos(angle) * config.fakeoutDistance;
			double z = player.method_23321() + Math.sin(angle) * config.fakeoutDistance;
			HollowSounds.playRumble(level, x, player.method_23318(), z, config);
			state.lastFakeoutTick = now;
			state.lastActivityTick = now;
		}
	}

	private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
		// The range is added on every side of the box, so the check covers a cube, not a sphere.
		class_238 box = player.method_5829().method_1014(range);
		return !level.method_18467(HollowEntity.class, box).isEmpty();
	}
}
