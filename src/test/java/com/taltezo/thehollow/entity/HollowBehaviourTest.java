/*
 * JUnit tests that start a game with HollowMovementTest.start, feed it command lines through
 * TestGame.run, then check a Hollow's state, its position and the output text that run returns.
 * Each game gets the QUIET pairs ahead of the test's own pairs, and hollow() fetches the Hollow to
 * inspect. A test that starts several games gives each its own subfolder of the temp folder. The
 * restart test is the exception: it reuses the folder so that the saved world loads again.
 */
package com.taltezo.thehollow.entity;

import static com.taltezo.thehollow.TestGame.run;
import static com.taltezo.thehollow.entity.HollowMovementTest.hollow;
import static com.taltezo.thehollow.entity.HollowMovementTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** E: where a Hollow appears, how it reacts to being seen or losing the player, when it leaves, its save data and scare modes. */
class HollowBehaviourTest {

    @TempDir
    Path dir;

    @Test
    void encounterTakesASpotHiddenFromThePlayerElseOneBehindElseNone() {
        // in a walled yard every spot is hidden, so none needs to count as behind
        Game g = start(dir.resolve("yard"), "spawnBehindDot", -1.0);
        // HUT[0] builds a stone block from -3 to 3. This fill then clears y 64 to 68 inside it,
        // the roof layer included, leaving a roofless yard with walls at ±3.
        run(g, HollowMovementTest.HUT[0], "/fill -2 64 -2 2 68 2 air", "/time set night", "look 0 0");
        // Only the fixed start of the feedback line is matched; whatever follows it is not
        // checked.
        assertTrue(run(g, "/hollow encounter").contains("feedback: [Hollow] nacht-encounter gestart op "));
        assertFalse(g.player().method_6057(hollow(g)), "out of the player's sight");
        // on open ground every spot is seen: none behind, none taken
        g = start(dir.resolve("open"), "spawnBehindDot", -1.0);
        // The same spawnBehindDot on open ground must fail with this error rather than place a
        // Hollow anywhere.
        assertTrue(run(g, "/time set night", "/hollow encounter").contains("error: Geen geschikte spawn-plek gevonden"));
        g = start(dir.resolve("behind"));
        run(g, "/time set night", "look 0 0", "/hollow encounter");
        assertTrue(hollow(g).method_23321() < 0, "behind the player, who looks toward +z");
    }

    @Test
    void staredAtItStaresThenFleesThenHuntsAgain() {
        // Equal stare bounds fix the stare at 20 ticks and fleeTicks fixes the flight at 40, so
        // each wait below lands in a known state.
        Game g = start(dir, "stareMinTicks", 20, "stareMaxTicks", 20, "fleeTicks", 40);
        run(g, "/time set night", "/summon thehollow:hollow 0 64 30", "look at 0.5 65.25 30.5", "/tick 30");
        HollowEntity h = hollow(g);
        assertEquals(HollowState.STARING, h.getState());
        double z = h.method_23321();
        run(g, "/tick 30");
        assertEquals(HollowState.FLEEING, h.getState());
        assertTrue(h.method_23321() > z + 3, "away from the player: " + h.method_23321());
        run(g, "/tick 40");
        assertEquals(HollowState.HUNTING, h.getState());
    }

    @Test
    void leavesAtSunriseAndWhenNoPlayerIsNear() {
        // The 20 ticks of noPlayerDespawnTicks are straddled later: 10 ticks after the player
        // leaves, the Hollow remains, and 25 ticks after, it is gone.
        Game g = start(dir, "noPlayerDespawnTicks", 20);
        run(g, "/time set night", "look 180 0", "/summon thehollow:hollow 0 64 30", "/tick 10");
        HollowEntity h = hollow(g);
        // Daylight brings the rumble and the smoke within 10 ticks, but the entity stays for its
        // despawn animation.
        String out = run(g, "/time set day", "/tick 10");
        assertTrue(out.contains("sound thehollow:hollow.rumble") && out.contains("x minecraft:large_smoke"), out);
        assertFalse(h.isRemoved(), "not before its despawn animation");
        assertTrue(run(g, "/tick 40").contains("entity - thehollow:hollow"));
        run(g, "/time set night", "/summon thehollow:hollow 0 64 30", "/tp 300 64 0", "/tick 10");
        h = hollow(g);
        assertFalse(h.isRemoved());
        out = run(g, "/tick 15");
        assertTrue(h.isRemoved() && !out.contains("rumble"), out);
    }

    @Test
    void losesSightSearchesWhereItLastSawThePlayerThenGivesUp() {
        // With searchGiveUpTicks at 40, the 200-tick wait below is well past the give-up point.
        Game g = start(dir, "chaseTrackTicks", 0, "searchGiveUpTicks", 40);
        // A bedrock shell with a 3x3x3 air space at 41..43 makes a sealed cell.
        run(g, "/time set night", "look 180 0", "/fill 40 63 40 44 67 44 bedrock", "/fill 41 64 41 43 66 43 air",
                "/summon thehollow:hollow 0 64 20", "/tick 10");
        HollowEntity h = hollow(g);
        assertEquals(HollowState.HUNTING, h.getState());
        run(g, "/tp 42 64 42", "/tick 10");
        assertEquals(HollowState.SEARCHING, h.getState());
        // field_1350 keeps 0.5 from before the teleport, not a value from inside the cell.
        assertEquals(0.5, h.getLastKnownPos().field_1350, 1e-6, "where the player was seen");
        run(g, "/tick 200");
        assertEquals(HollowState.IDLE, h.getState());
        assertNull(h.getLastKnownPos());
        // Summoned at 20, it ends under 8, so it walked toward that spot before giving up.
        assertTrue(h.method_23321() < 8, "it went to look: " + h.method_23321());
    }

    @Test
    void comesBackAfterARestartHuntingTheSameTarget() {
        Game g = start(dir);
        run(g, "/time set night", "look 180 0", "/summon thehollow:hollow 0 64 30", "/tick 12");
        assertEquals(HollowState.HUNTING, hollow(g).getState());
        run(g, "quit");
        g = start(dir);
        HollowEntity h = hollow(g);
        assertEquals(HollowState.HUNTING, h.getState());
        assertEquals(g.player().method_5667(), h.getTargetUuid());
        assertEquals(0.5, h.getLastKnownPos().field_1350, 1e-6);
        assertTrue(run(g, "/tick 10").contains(": animation.hollow.run"));
        // A scripted one loads as an ordinary Hollow, no longer held up.
        run(g, "/hollow jumpscare", "quit");
        g = start(dir);
        // A Hollow with no gravity within 16 blocks of the player would mean the scripted hold
        // survived loading.
        assertFalse(g.world().method_18467(HollowEntity.class, g.player().method_5829().method_1014(16)).stream()
                .anyMatch(HollowEntity::hasNoGravity));
    }

    @Test
    void nightmareHollowStandsFrozenThenChases() {
        // Each nightmare phase shrinks to one or two ticks or seconds, so 20 ticks reach the
        // frozen stand and 40 more reach the scream.
        Game g = start(dir, "nightmarePianoTicks", 2, "nightmareStormTicks", 2, "nightmareLightningCount", 1,
                "nightmareCountdownSeconds", 1, "nightmareChaseSeconds", 10);
        run(g, "/time set night", "/hollow nightmare", "/tick 20");
        HollowEntity h = hollow(g);
        assertEquals(HollowState.STALKING, h.getState());
        assertEquals(8.5, h.method_23321(), 1e-6);
        String out = run(g, "/tick 40");
        assertTrue(out.contains("sound thehollow:hollow.snarl") && out.contains("animation.hollow.scream"), out);
        assertEquals(HollowState.HUNTING, h.getState());
        assertTrue(h.method_23321() < 7, "coming at the player: " + h.method_23321());
    }

    @Test
    void jumpscareKeepsBehindAWalkingPlayer() {
        Game g = start(dir);
        // After the teleport to z 10.5, the Hollow sits 10.5 - 6.5 = 4 blocks back on the walking
        // line.
        run(g, "/time set night", "look 0 0", "/hollow jumpscare", "/tick 1", "/tp 0.5 64 10.5", "/tick 1");
        assertEquals(6.5, hollow(g).method_23321(), 1e-6); // jumpscareFollowDistance behind, on the walking line
    }
}
