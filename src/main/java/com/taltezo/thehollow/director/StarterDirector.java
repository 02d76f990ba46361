package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;

import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * Starter scares: every player seen for the first time gets a random budget of
 * {@code starterJumpscaresMin}..{@code starterJumpscaresMax} scares and a deadline
 * of {@code starterNights} days. The budget is spent at night, one random scare at
 * a time behind {@link EventGate} and a per-check chance; once the deadline has
 * passed, whatever is left is dropped.
 */
public final class StarterDirector {
    private StarterDirector() {}

    /**
     * At 20 ticks per second this is two seconds.
     */
    private static final int CHECK_INTERVAL = 40;        // every 2 seconds
    private static final int DAY_TICKS = 24000;

    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        if (!c.starterEnabled) return;
        long tick = server.method_3780();
        if (tick % CHECK_INTERVAL != 0) return;
        // Skips loading the state when nobody is online.
        if (server.method_3760().method_14571().isEmpty()) return;

        StarterState st = StarterState.get(server);

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) continue;

            UUID id = player.method_5667();
            // Example: level time 50,000 gives day 2.
            int day = (int) (level.method_8532() / DAY_TICKS);

            if (!st.has(id)) {
                // First time seen: roll the budget and set the deadline.
                int total = class_3532.method_15395(level.field_9229, c.starterJumpscaresMin, c.starterJumpscaresMax);
                // Example: day 2 with starterNights 3 gives deadline 5. Scares can fire through
                // day 5 and are dropped from day 6.
                st.init(id, total, day + c.starterNights);
                // The tick that rolls the budget never fires a scare; the earliest is the next
                // check, 40 ticks later.
                continue;
            }

            int rem = st.remaining(id);
            // An empty budget, spent or rolled as 0, is skipped here for good.
            if (rem <= 0) continue;

            if (day > st.deadlineDay(id)) {
                // Deadline passed with scares left: drop them.
                st.setRemaining(id, 0);
                continue;
            }
            if (!level.method_23886()) continue; // only spend at night

            // Shared per-player rate gate, then the per-check chance.
            long t = level.method_8532();
            if (!EventGate.ready(id, t)) continue;
            // Example: a chance of 0.05 fires on about 5% of passing checks.
            if (level.field_9229.method_43058() >= c.starterPerCheckChance) continue;

            // The gate is noted only on success, so a failed spawn uses neither budget nor the
            // rate gate.
            if (!fireRandomScare(level, player, c)) continue; // failed to spawn: budget kept

            st.decrement(id);
            EventGate.note(id, t);
        }
    }

    /** Picks one of rocket, flash or jumpscare, each with equal chance. */
    private static boolean fireRandomScare(class_3218 level, class_3222 player, HollowConfig c) {
        return switch (level.field_9229.method_43048(3)) {
            // Uses the test spawner: no gate checks, the blocked-view fallback, and nightBound
            // false.
            case 0 -> RocketJumpscareDirector.spawnRocketForTest(level, player, c);
            case 1 -> FlashDirector.spawnFlash(level, player, c, false);
            default -> JumpscareDirector.spawnJumpscare(level, player, c, false);
        };
    }
}
