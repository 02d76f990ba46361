package com.taltezo.thehollow.grief;

import com.taltezo.thehollow.config.HollowConfig;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Safe block destruction and placement API for the Hollow. All mined blocks must go through
 * {@link #canBreak}/{@link #tryBreak} to respect the config, the mob-griefing rule
 * and the break blacklist.
 */
public final class HollowGrief {

    private HollowGrief() {}

    // Master permission
    /** Whether mob griefing is globally allowed in this level. */
    public static boolean mobGriefingAllowed(class_1937 level) {
        return level.method_8450().method_8355(class_1928.field_19388);
    }

    // Safe block breaking

    /** Whether the Hollow is permitted to break this block at all. */
    public static boolean canBreak(class_1937 level, class_2338 pos, class_2680 state) {
        // Every check must pass; any single failing gate vetoes the break.
        HollowConfig c = HollowConfig.get();
        if (!c.canBreakBlocks) {
            return false;
        }
        if (!mobGriefingAllowed(level)) {
            return false;
        }
        if (state.method_26215()) {
            return false;
        }
        if (!state.method_26227().method_15769()) {
            return false; // don't tap into lava/water
        }
        if (state.method_26214(level, pos) < 0) {
            return false; // unbreakable (bedrock, barriers, etc.)
        }
        if (state.method_31709() || level.method_8321(pos) != null) {
            return false; // inventories, mob spawners etc.
        }
        if (isBlacklisted(state)) {
            return false;
        }
        return true;
    }

    /**
     * Breaks a block in a griefing-respecting way: plays the break effect, removes the block
     * without drops and clears the break progress overlay. Returns true if a block was actually broken.
     */
    public static boolean tryBreak(class_3218 level, int breakerEntityId, class_2338 pos) {
        // canBreak is checked again here, so callers cannot skip the config, gamerule or blacklist
        // gates.
        class_2680 state = level.method_8320(pos);
        if (!canBreak(level, pos, state)) {
            return false;
        }
        // Visual crumble effect and break sound.
        level.method_20290(2001, pos, class_2248.method_9507(state));
        boolean broke = level.method_22352(pos, false);
        // Passing -1 clears the breaker's overlay at pos, and this runs even when removal reports
        // false.
        level.method_8517(breakerEntityId, pos, -1);
        return broke;
    }

    // Safe block placing

    /** Whether the Hollow is permitted to place this block state here. */
    public static boolean canPlace(class_1937 level, class_2338 pos, class_2680 toPlace) {
        HollowConfig c = HollowConfig.get();
        if (!c.canPlaceBlocks) {
            return false;
        }
        if (!mobGriefingAllowed(level)) {
            return false;
        }
        if (toPlace.method_26215()) {
            return false;
        }
        if (level.method_8321(pos) != null) {
            return false; // do not overwrite block entities
        }
        class_2680 existing = level.method_8320(pos);
        // Only place into empty or replaceable space.
        if (!existing.method_26215() && !existing.method_45474()) {
            return false;
        }
        // Never place where a living entity would be trapped inside the block.
        return level.method_18467(class_1309.class,
                new class_238(pos)).isEmpty();
    }

    /** Places a block in a griefing-respecting way. Returns true if placed. */
    public static boolean tryPlace(class_3218 level, class_2338 pos, class_2680 toPlace) {
        if (!canPlace(level, pos, toPlace)) {
            return false;
        }
        // Flag 3 updates neighbours and also sends the change to clients.
        return level.method_8652(pos, toPlace, 3);
    }

     // Light manipulation

    private static final Set<class_2248> TORCHES = Set.of(
            class_2246.field_10336, class_2246.field_10099, class_2246.field_22092, class_2246.field_22093);

    /** Whether this block state is one of the torch blocks. */
    public static boolean isTorch(class_2680 state) {
        return TORCHES.contains(state.method_26204());
    }

    /** Breaks a torch with an extinguish sound and a puff of smoke. */
    public static boolean extinguishTorch(class_3218 level, class_2338 pos, HollowConfig c) {
        // Unlike breaking, this applies only the gamerule, not the config flags or the blacklist.
        if (!mobGriefingAllowed(level)) return false;

        class_2680 state = level.method_8320(pos);
        if (!isTorch(state)) return false;

        // With a random float in [0, 1), the pitch spans 0.9 to 1.1; for example, 0.75 gives 1.05.
        float pitch = 1.0f + (level.field_9229.method_43057() - 0.5f) * 0.2f;
        level.method_8396(null, pos, class_3417.field_15102,
                class_3419.field_15245,
                (float) c.torchAssassinSoundVolume, pitch);
        // Eight smoke particles start just above the block's middle (y + 0.6), spread more
        // vertically than horizontally.
        level.method_14199(class_2398.field_11251,
                pos.method_10263() + 0.5, pos.method_10264() + 0.6, pos.method_10260() + 0.5,
                8, 0.05, 0.10, 0.05, 0.01);

        // true keeps the torch's drops, unlike tryBreak, which removes without drops.
        return level.method_22352(pos, true);
    }

    // Helpers

    /** The block the Hollow uses as its placeable buffer material. */
    public static class_2680 placeBlockState() {
        // A malformed id, or one missing from the block registry, falls back to the default block.
        class_2960 id = class_2960.method_12829(HollowConfig.get().placeBlock);
        class_2248 block = id != null
                ? class_7923.field_41175.method_17966(id).orElse(class_2246.field_10445)
                : class_2246.field_10445;
        return block.method_9564();
    }

    /**
     * Flood-fill check from the player's position: returns true if a sky-visible position
     * can be reached through passable blocks without going through {@code placePos}.
     *
     * @param limit max positions to visit before giving up
     */
    public static boolean wouldLeaveEscape(class_1937 level, class_2338 placePos, class_2338 playerPos, int limit)  {

        // Breadth-first search over the six neighbours; visited ensures each position is queued at
        // most once.
        Set<class_2338> visited = new HashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        // Start at the player's position so we probe their reachable enclosure.
        class_2338 start = playerPos.method_10062();
        queue.add(start);
        visited.add(start);

        int count = 0;
        // limit caps polled positions, not queued ones. Running out returns false, as if enclosed;
        // a limit of 0 or less returns false at once.
        while (!queue.isEmpty() && count < limit) {
            class_2338 p = queue.poll();
            count++;

            // A sky-visible position other than placePos means the player can still get out.
            if (!p.equals(placePos) && level.method_8311(p)) {
                return true;
            }

            for (class_2350 d : class_2350.values()) {
                class_2338 n = p.method_10093(d);
                // Marked visited before the passability test, so each solid neighbour is tested
                // only once.
                if (!visited.add(n)) continue;
                // placePos is treated as solid, as if the block were already placed.
                if (n.equals(placePos)) continue;
                boolean passable = isPassable(level, n);
                if (passable) {
                    queue.add(n);
                }
            }
        }
        // No sky-visible position found within the explored area.
        return false;
    }

    /**
     * Air always counts as passable; any other block only when its collision shape is empty.
     */
    public static boolean isPassable(class_1937 level, class_2338 pos) {
        class_2680 s = level.method_8320(pos);
        if (s.method_26215()) return true;
        return s.method_26220(level, pos).method_1110();
    }

    // Blacklist

    private static Set<class_2960> blacklistCache;
    /**
     * Compared by identity: the cache rebuilds when the config holds a different list object, not
     * when the same list changes in place.
     */
    private static List<String> blacklistSource;

    /**
     * Lookup is by block, so every state of a listed block is blacklisted.
     */
    private static boolean isBlacklisted(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        return blacklist().contains(id);
    }

    private static Set<class_2960> blacklist() {
        HollowConfig c = HollowConfig.get();
        if (blacklistCache == null || blacklistSource != c.breakBlacklist) {
            Set<class_2960> set = new HashSet<>();
            if (c.breakBlacklist != null) {
                for (String s : c.breakBlacklist) {
                    // Unparsable entries are skipped; a null list yields an empty blacklist.
                    class_2960 rl = class_2960.method_12829(s);
                    if (rl != null) {
                        set.add(rl);
                    }
                }
            }
            blacklistCache = set;
            blacklistSource = c.breakBlacklist;
        }
        return blacklistCache;
    }
}
