/*
 * JUnit tests of which blocks a Hollow may change. They judge this from the block-change and
 * "breaking" lines in the run output, and by reading blocks back with block(). Games start through
 * HollowMovementTest.start, so the QUIET pairs come first.
 */
package com.taltezo.thehollow.entity;

import static com.taltezo.thehollow.TestGame.run;
import static com.taltezo.thehollow.entity.HollowMovementTest.HUT;
import static com.taltezo.thehollow.entity.HollowMovementTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** E: what the Hollow may break and place (HollowGrief): break blacklist, unbreakable blocks, the mob-griefing rule, the escape check. */
class HollowGriefTest {

    @TempDir
    Path dir;

    /**
     * Gives the block standing at x, y, z now, for comparing with class_2246 fields.
     */
    private static class_2248 block(Game g, int x, int y, int z) {
        return g.world().method_8320(new class_2338(x, y, z)).method_26204();
    }

    @Test
    void blacklistedAndUnbreakableBlocksStay() {
        // The hut wall is stone, which breakBlacklist lists, in one game and bedrock in the other.
        // replace swaps only HUT[0], since HUT[1] fills air.
        for (String wall : new String[] {"stone", "bedrock"}) {
            Game g = start(dir.resolve(wall), "breakBlacklist", List.of("minecraft:stone"), "wallUpExits", false);
            run(g, HUT[0].replace("stone", wall), HUT[1], "/time set night", "/summon thehollow:hollow 20 64 0");
            String out = run(g, "/tick 200");
            assertFalse(out.contains("-> Block{minecraft:air}") || out.contains("breaking "), out);
        }
    }

    @Test
    void withMobGriefingOffNothingIsBrokenPlacedOrSnuffed() {
        Game g = start(dir, "wallUpChance", 1.0);
        run(g, HUT);
        // The torch at 6 64 2 stands outside the hut, whose walls end at x 3.
        run(g, "/gamerule doMobGriefing false", "/setblock 6 64 2 torch", "/time set night", "/summon thehollow:hollow 20 64 0");
        String out = run(g, "/tick 200");
        assertFalse(out.contains("-> Block{") || out.contains("breaking "), out);
        assertEquals(class_2246.field_10336, block(g, 6, 64, 2));
    }

    @Test
    void wallsUpTheTargetOnlyWhereAWayOutRemains() {
        // the player in a roofed one-high tunnel open at both ends; the Hollow shut in bedrock
        Game g = start(dir, "wallUpChance", 1.0);
        // A stone block spanning x -1..1 and z -6..6 holds a one-high air line at x 0, open at
        // both ends. One more air block sits above the player at 0 64 0, and the Hollow's bedrock
        // box has no opening.
        run(g, "/fill -1 63 -6 1 66 6 stone", "/fill 0 64 -6 0 64 6 air", "/setblock 0 65 0 air", "/tp 0 64 0",
                "/fill 8 63 -2 12 68 2 bedrock", "/fill 9 64 -1 11 67 1 air", "/time set night",
                "/summon thehollow:hollow 10 64 0", "/tick 60");
        // Only the tunnel blocks beside the player, at z -1 and z 1, are checked.
        boolean north = block(g, 0, 64, -1) == class_2246.field_10445, south = block(g, 0, 64, 1) == class_2246.field_10445;
        assertNotEquals(north, south, "one side sealed with cobblestone, the other left open");
    }
}
