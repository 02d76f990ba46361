/*
 * Each test starts its own game in the per-test temp dir, with config overrides through TestGame.
 * It then drives the game with commands and simulated player input, and checks entity state,
 * blocks, the clock or the printed output. The cases are: a broken block drawing a blind Hollow
 * toward the noise; a door bringing a peek only after its period; a player who quits no longer
 * being followed by running scares; a server stop restoring the grab room; and sleep either
 * skipping the night or being taken over by the nightmare.
 */
package com.taltezo.thehollow;

import static com.taltezo.thehollow.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.entity.HollowEntity;

import java.nio.file.Path;

import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Breaking blocks, opening doors, leaving, the server stopping and sleeping through the night. */
class PlayerEventsTest {

    /**
     * A new folder per test method, so each game gets a fresh world; the config file is shared and
     * TestGame.start rewrites it each time.
     */
    @TempDir
    Path dir;

    @Test
    void aBlockBreakIsHeardByTheHollowThatTargetsThePlayer() {
        Game g = TestGame.start(dir);
        // A Hollow shut in bedrock: it targets the player but cannot see him.
        run(g, "/time set night", "/fill -2 63 18 2 67 22 bedrock", "/fill -1 64 19 1 66 21 air",
                "/summon thehollow:hollow 0 64 20", "/tick 5", "/tp 6 64 0", "/setblock 7 64 0 dirt", "/tick 20");
        // The box around 0 64 20 covers the bedrock cell, so it finds the one Hollow summoned
        // there.
        HollowEntity h = g.world().method_18467(HollowEntity.class, new class_238(-5, 60, 15, 5, 70, 25)).get(0);
        assertEquals(0.5, h.getLastKnownPos().field_1352, 1e-6, "it lost sight of the player");
        run(g, "break 7 64 0", "/tick 5");
        // 6.5 is the player's x after /tp 6, which centres whole x and z on the block. So the new
        // target is where the breaker stood, not the broken block at x 7.
        assertEquals(6.5, h.getLastKnownPos().field_1352, 1e-6, "it heads for where the noise came from");
    }

    @Test
    void openingADoorBringsAPeekOnceItsPeriodHasPassed() {
        // peekPeriodDaysMax 2 caps the wait at two days, 48000 ticks at 24000 a day, which the
        // /time add below covers.
        Game g = TestGame.start(dir, "peekPeriodDaysMax", 2);
        run(g, "/setblock 0 64 3 oak_door[half=lower]", "/setblock 0 65 3 oak_door[half=upper]");
        assertFalse(run(g, "use 0 64 3").contains("entity + thehollow:hollow"), "the first door only starts the timer");
        // The second use shuts the door again, so the use after the time jump opens it once more.
        run(g, "use 0 64 3", "/time add 48000");
        assertTrue(run(g, "use 0 64 3").contains("entity + thehollow:hollow"));
    }

    @Test
    void leavingMakesFalseWallsImpostorAndVisitForgetThePlayer() {
        // Short timers (impostor 20 ticks, false walls 10, visit checks every 5) mean any scare
        // still running after the quit would show within the 40 ticks run later.
        Game g = TestGame.start(dir, "impostorOnlineTicks", 20, "falseWallsDurationTicks", 10, "visitCheckIntervalTicks", 5);
        // A corridor at y 30 with a bed at its end gives false walls room behind the player and
        // gives visit a base.
        run(g, "/fill 0 30 -6 0 31 10 air", "/tp 0 30 0", "/setblock 0 30 8 red_bed");
        String out = run(g, "/hollow falsewalls", "/hollow visit", "/hollow impostor");
        // Counts the feedback lines: split with limit -1 keeps trailing empty pieces, so pieces
        // minus one is the match count, and 3 means all three scares started.
        assertEquals(3, out.split("feedback: \\[Hollow]", -1).length - 1, out);
        run(g, "quit");
        // Game.start is called directly, not TestGame.start, so the config file is not deleted and
        // the short timers stay in force for the reloaded world.
        out = run(Game.start(dir), "/tick 40");
        // None of the three scares may act for the player who left: no impostor leave message, no
        // false-wall block update, no visit laugh.
        assertFalse(out.contains("left the game"), out);
        assertFalse(out.contains("block update"), out);
        assertFalse(out.contains("entity_laugh"), out);
    }

    @Test
    void stoppingTheServerTearsDownTheGrabRoom() {
        // Every grab phase lasts one tick, so the player is in the room within the five ticks run
        // next.
        Game g = TestGame.start(dir, "grabDarkTicks", 1, "grabRushTicks", 1, "grabScareTicks", 1, "grabBlackoutTicks", 1);
        run(g, "/hollow grab", "/tick 5");
        // The block at the player's x and z at y -56 is air while the room stands and stone once
        // it is gone.
        class_2338 spot = new class_2338((int) Math.floor(g.player().method_23317()), -56, (int) Math.floor(g.player().method_23321()));
        assertTrue(g.world().method_8320(spot).method_26215(), "standing in the room");
        String out = run(g, "quit");
        assertTrue(out.contains("Block{minecraft:barrier} -> Block{minecraft:stone}"), out);
        assertEquals(class_2246.field_10340, g.world().method_8320(spot).method_26204());
        assertTrue(g.world().method_18467(class_1646.class, new class_238(spot).method_1014(40)).isEmpty(), "the hung villagers are gone");
    }

    @Test
    void sleepingSkipsTheNightUnlessTheNightmareTakesItOver() {
        // Separate subfolders because both games share this test's temp dir; chance 0 rules the
        // nightmare out.
        Game g = TestGame.start(dir.resolve("a"), "nightmareChance", 0.0);
        run(g, "/time set night", "/setblock 3 64 0 red_bed", "use 3 64 0", "/tick 5");
        // 24000 ticks is one full day, so the clock has passed into the next morning.
        assertTrue(g.world().method_8532() >= 24000, "skipped to the morning");
        // Chance 1 forces the nightmare, with two-tick and one-second phases so it runs briefly.
        g = TestGame.start(dir.resolve("b"), "nightmareChance", 1.0, "nightmarePianoTicks", 2, "nightmareStormTicks", 2,
                "nightmareCountdownSeconds", 1, "nightmareChaseSeconds", 1);
        String out = run(g, "/time set night", "/setblock 3 64 0 red_bed", "use 3 64 0", "/tick 5");
        assertTrue(out.contains("sound thehollow:hollow.scarypiano") && out.contains("sleeping: woke up"), out);
        assertTrue(g.world().method_8532() < 24000, "the night goes on");
        run(g, "/tick 80"); // let the nightmare end so it does not run into the next test
    }
}
