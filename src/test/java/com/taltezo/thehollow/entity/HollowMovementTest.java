/*
 * Movement tests of a Hollow chasing the player through built terrain. The file also holds the
 * helpers the other Hollow test classes import: the QUIET config, the HUT commands, the HIT text,
 * and the start and hollow methods. Each test builds its terrain with commands and lets ticks
 * pass. It then checks the output text for sounds, animations, block changes and the HIT line.
 */
package com.taltezo.thehollow.entity;

import static com.taltezo.thehollow.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;

import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.class_238;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** E: the Hollow getting to the player through a world of blocks: walk, dig, climb or pillar, fall, swim, crawl, bridge. */
class HollowMovementTest {

    /** The directors that bring Hollows of their own are off; the Hollow keeps one pace, without surges. */
    static final Object[] QUIET = {"surgeEnabled", false, "chaseSpeedMin", 1.3, "chaseSpeedMax", 1.3,
            "fakeoutEnabled", false, "nightSpawnEnabled", false, "jumpscareEnabled", false,
            "rocketJumpscareEnabled", false, "watcherEnabled", false, "lurkerEnabled", false, "flashEnabled", false,
            "introFlashEnabled", false, "whispererEnabled", false, "starterEnabled", false, "adrenalineEnabled", false,
            "grabEnabled", false, "visitEnabled", false, "impostorEnabled", false};
    /** A stone hut around the player at 0 64 0, walls at x/z = ±3, roof at 68. */
    static final String[] HUT = {"/fill -3 63 -3 3 68 3 stone", "/fill -2 64 -2 2 67 2 air"};
    /**
     * Output text of health going from 20.0 to 12.0; the tests take it as proof that the Hollow's
     * attack landed.
     */
    static final String HIT = "health 20.0 -> 12.0";

    @TempDir
    Path dir;

    /**
     * Stream.of on the QUIET array streams its elements. The result is one flat key/value array
     * for TestGame.start, with QUIET's pairs first and the caller's pairs after.
     */
    static Game start(Path dir, Object... config) {
        return TestGame.start(dir, Stream.concat(Stream.of(QUIET), Stream.of(config)).toArray());
    }

    /**
     * Returns the first HollowEntity in a box spanning -400..400 on x and z and -70..320 on y.
     * With none there, get(0) has no element and the call fails.
     */
    static HollowEntity hollow(Game g) {
        return g.world().method_18467(HollowEntity.class, new class_238(-400, -70, -400, 400, 320, 400)).get(0);
    }

    @Test
    void chasesAcrossFlatGroundAndAttacks() {
        Game g = start(dir);
        String out = run(g, "/time set night", "look 180 0", "/summon thehollow:hollow 20 64 0", "/tick 160");
        assertTrue(out.contains("sound thehollow:hollow.step (") && out.contains(": animation.hollow.run"), out);
        assertTrue(out.contains("sound thehollow:hollow.impact") && out.contains(HIT), out);
    }

    @Test
    void digsThroughAStoneWallWithDigSounds() {
        Game g = start(dir, "wallUpExits", false);
        run(g, HUT);
        String out = run(g, "/time set night", "/summon thehollow:hollow 20 64 0", "/tick 360");
        assertTrue(out.contains("sound minecraft:block.stone.hit"), out);
        assertTrue(out.contains("Block{minecraft:stone} -> Block{minecraft:air}") && out.contains("animation.hollow.mine"), out);
        assertTrue(out.contains(HIT), out);
    }

    @Test
    void reachesAPlayerOnASixBlockPillarByClimbingOrElseByPillaring() {
        for (boolean climb : new boolean[] {true, false}) {
            Game g = start(dir.resolve("climb" + climb), "climbEnabled", climb, "wallUpExits", false);
            // A stone pillar from 0 64 to 0 69 with the player on top at y 70 gives six blocks to
            // climb or to pillar up.
            run(g, "/time set night", "look 180 0", "/fill 0 64 0 0 69 0 stone", "/tp 0 70 0");
            String out = run(g, "/summon thehollow:hollow 12 64 0", "/tick 160");
            assertEquals(climb, out.contains(": animation.hollow.climb"), out);
            // Pillaring shows as cobblestone being placed, which is expected only in the game
            // without climbing.
            assertEquals(!climb, out.contains("Block{minecraft:air} -> Block{minecraft:cobblestone}"), out);
            assertTrue(out.contains(HIT), out);
        }
    }

    @Test
    void fallsAndLandsTakingFallDamageOnlyWhenConfigured() {
        for (boolean damage : new boolean[] {false, true}) {
            Game g = start(dir.resolve("damage" + damage), "chaseFallDamage", damage);
            // The Hollow drops from y 90 to the ground at 64 while the player waits 30 blocks
            // away.
            String out = run(g, "/time set night", "/tp 0 64 -30", "look 180 0", "/summon thehollow:hollow 0 90 0", "/tick 40");
            HollowEntity h = hollow(g);
            assertTrue(h.method_24828() && h.method_23318() == 64.0, "on the ground at " + h.method_23318());
            assertTrue(out.contains("animation.hollow.land"), out);
            assertEquals(damage, h.method_6032() < h.method_6063(), "health " + h.method_6032());
        }
    }

    @Test
    void swimsToAPlayerInWater() {
        Game g = start(dir);
        // Water fills x 4..16, y 59..63, z -4..4, holding the player at x 6.5 and the Hollow at x
        // 15.
        run(g, "/time set night", "/fill 4 59 -4 16 63 4 water", "/tp 6.5 61 0.5", "look 180 0",
                "/summon thehollow:hollow 15 61 0", "/tick 10");
        assertTrue(hollow(g).isSwimmingPose());
        assertTrue(run(g, "/tick 60").contains(HIT));
    }

    @Test
    void crawlsThroughAOneHighGapWithoutDigging() {
        Game g = start(dir, "wallUpExits", false, "crawlWhenHuntingRange", 0.0);
        run(g, HUT);
        // Opening 3 64 0 leaves a one-high hole in the hut's east wall, since 3 65 0 stays stone.
        run(g, "/setblock 3 64 0 air", "/time set night");
        String out = run(g, "/summon thehollow:hollow 20 64 0", "/tick 200");
        assertTrue(out.contains(": animation.hollow.crawl") && out.contains(HIT), out);
        assertFalse(out.contains("-> Block{minecraft:air}"), out);
    }

    @Test
    void bridgesAChasm() {
        Game g = start(dir, "wallUpExits", false);
        // This cuts a trench three blocks wide, z 4..6, down to y 40, between the player and the
        // Hollow summoned at z 20. The check below wants a block laid at its middle, 0 63 5.
        run(g, "/time set night", "look 180 0", "/fill -40 40 4 40 63 6 air");
        String out = run(g, "/summon thehollow:hollow 0 64 20", "/tick 200");
        assertTrue(out.contains("block 0, 63, 5: Block{minecraft:air} -> Block{minecraft:cobblestone}"), out);
        assertTrue(out.contains(HIT), out);
    }
}
