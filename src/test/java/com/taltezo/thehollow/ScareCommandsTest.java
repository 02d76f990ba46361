/*
 * Each test starts a fresh game in the per-test temp dir, usually with short config timers. It
 * runs one /hollow subcommand, then checks the printed output, the world and the entities. Many
 * tests first provoke the error path, with no door, chest, animal, base or room behind, then build
 * what is needed and run the command again. Two helpers keep the checks short: one lists every
 * entity of a type in a large fixed box, the other reads the block state at a position.
 */
package com.taltezo.thehollow;

import static com.taltezo.thehollow.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.entity.HollowEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /hollow scare subcommands, each with its scene and the mistake its code checks for. */
class ScareCommandsTest {

    /**
     * A new folder per test method so each world starts unchanged; tests that start two games use
     * subfolders of it.
     */
    @TempDir
    Path dir;

    /**
     * A fixed box 800 blocks wide, from y -70 to 320, covering every place these tests spawn
     * things, including the grab room near the bottom of the world.
     */
    private static <T extends class_1297> List<T> all(Game g, Class<T> type) {
        return g.world().method_18467(type, new class_238(-400, -70, -400, 400, 320, 400));
    }

    private static class_2680 block(Game g, int x, int y, int z) {
        return g.world().method_8320(new class_2338(x, y, z));
    }

    @Test
    void nightmareRunsPianoStormCountdownChaseThenMorningAndRefusesASecond() {
        // Each phase is cut to a tick, a bolt or a second, so the whole nightmare ends within the
        // 80 ticks run below.
        Game g = TestGame.start(dir, "nightmarePianoTicks", 2, "nightmareStormTicks", 2, "nightmareLightningCount", 1,
                "nightmareCountdownSeconds", 1, "nightmareChaseSeconds", 1);
        // Run twice in one go: the first starts it and the second must be refused while it runs.
        String out = run(g, "/hollow nightmare", "/hollow nightmare");
        assertTrue(out.contains("feedback: [Hollow] nachtmerrie geforceerd"), out);
        assertTrue(out.contains("error: Er loopt al een nachtmerrie."), out);
        out = run(g, "/tick 80");
        assertTrue(out.contains("sound thehollow:hollow.scarypiano"), out);
        assertTrue(out.contains("entity + minecraft:lightning_bolt"), out);
        // A one-second countdown shows the titles 1 and then 0.
        assertTrue(out.contains("title: 1") && out.contains("title: 0"), out);
        assertTrue(out.contains("subtitle: Het was maar een nachtmerrie... toch?"), out);
        // At least 24000 ticks means the clock has rolled into the next morning.
        assertTrue(g.world().method_8532() >= 24000, "the night ends in the next morning");
        assertTrue(all(g, HollowEntity.class).isEmpty(), "the nightmare's Hollow is removed");
    }

    @Test
    void flashShowsAHollowStraightAheadForAMoment() {
        Game g = TestGame.start(dir);
        String out = run(g, "/hollow flash");
        assertTrue(out.contains("feedback: [Hollow] flits!"), out);
        // Index 0: the fresh world holds only the flashed Hollow.
        HollowEntity h = all(g, HollowEntity.class).get(0);
        assertEquals(12.5, h.method_23321(), 1e-6); // flashDistance ahead along +z (yaw 0)
        // It is removed again within 20 ticks.
        assertTrue(run(g, "/tick 20").contains("entity - thehollow:hollow"));
    }

    @Test
    void cavePlaysTheCaveSound() {
        String out = run(TestGame.start(dir), "/hollow cave");
        assertTrue(out.contains("feedback: [Hollow] grot-ambience afgespeeld."), out);
        assertTrue(out.contains("sound thehollow:hollow.scarycavesound"), out);
    }

    @Test
    void whisperPlaysBehindYouAndBringsAJumpscareOnlyWhenTheChanceHits() {
        // Chance 1 here and 0 in the second game make each branch certain.
        Game g = TestGame.start(dir.resolve("a"), "whisperJumpscareChance", 1.0);
        String out = run(g, "/hollow whisper");
        assertTrue(out.contains("er staat écht iets achter je") && out.contains("sound thehollow:hollow.behindyou"), out);
        // The jumpscare branch leaves exactly one Hollow.
        assertEquals(1, all(g, HollowEntity.class).size());
        g = TestGame.start(dir.resolve("b"), "whisperJumpscareChance", 0.0);
        out = run(g, "/hollow whisper");
        assertTrue(out.contains("pure paranoia") && out.contains("sound thehollow:hollow.behindyou"), out);
        // The paranoia branch plays the same sound but spawns nothing.
        assertTrue(all(g, HollowEntity.class).isEmpty());
    }

    @Test
    void peekBringsTheHollowThroughTheNextDoorOpened() {
        Game g = TestGame.start(dir);
        run(g, "/setblock 0 64 3 oak_door[half=lower]", "/setblock 0 65 3 oak_door[half=upper]");
        // Arming spawns nothing; the Hollow only comes with the next door that is used.
        assertTrue(run(g, "/hollow peek").contains("feedback: [Hollow] peek gewapend"));
        String out = run(g, "use 0 64 3");
        assertTrue(out.contains("entity + thehollow:hollow"), out);
        assertEquals(8.5, all(g, HollowEntity.class).get(0).method_23321(), 1e-6); // mirrored through the door
        // Within 40 ticks the peek ends with the final jumpscare sound.
        assertTrue(run(g, "/tick 40").contains("sound thehollow:hollow.jumpscare_final"));
    }

    @Test
    void doorsFlipOpenAndShutThenCloseWithALaugh() {
        // Min and max both 30 make the duration fixed, so the 35 ticks below cover the whole run.
        Game g = TestGame.start(dir, "doorParanoiaDurationMinTicks", 30, "doorParanoiaDurationMaxTicks", 30);
        // No door exists yet, so the command must fail first.
        assertTrue(run(g, "/hollow doors").contains("error: Geen deuren in de buurt."));
        run(g, "/setblock 3 64 0 oak_door[half=lower]", "/setblock 3 65 0 oak_door[half=upper]");
        assertTrue(run(g, "/hollow doors").contains("feedback: [Hollow] de deuren beginnen te klapperen..."));
        String out = run(g, "/tick 35");
        // The open sound and open=true show a door was flipped during the run.
        assertTrue(out.contains("sound minecraft:block.wooden_door.open") && out.contains("open=true"), out);
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh") && out.contains("particles"), out);
        assertFalse(block(g, 3, 64, 0).method_11654(class_2741.field_12537), "the door ends closed");
    }

    @Test
    void chestsOpenAndCloseThenLaugh() {
        // Again a fixed 30-tick run, covered by the 35 ticks below.
        Game g = TestGame.start(dir, "chestParanoiaDurationMinTicks", 30, "chestParanoiaDurationMaxTicks", 30);
        assertTrue(run(g, "/hollow chests").contains("error: Geen kisten in de buurt."));
        run(g, "/setblock -3 64 0 chest");
        assertTrue(run(g, "/hollow chests").contains("feedback: [Hollow] de kisten gaan open en dicht..."));
        String out = run(g, "/tick 35");
        // A block event on the placed chest at -3 64 0 shows it was worked during the run.
        assertTrue(out.contains("block event Block{minecraft:chest} at -3, 64, 0: 1 1"), out);
        assertTrue(out.contains("sound minecraft:block.chest.open") && out.contains("sound thehollow:hollow.entity_laugh"), out);
    }

    @Test
    void adrenalineConfusesWithHeartbeatAndStepsCloserThenLaughsAhead() {
        // A fixed 40-tick spell, starting 10 blocks away, so the 45 ticks below see it end.
        Game g = TestGame.start(dir, "adrenalineDurationMinTicks", 40, "adrenalineDurationMaxTicks", 40,
                "adrenalineStartDistance", 10.0);
        String out = run(g, "/hollow adrenaline");
        assertTrue(out.contains("feedback: [Hollow] adrenaline!") && out.contains("effect + nausea"), out);
        out = run(g, "/tick 45");
        assertTrue(out.contains("] sound thehollow:hollow.heartbeat") && out.contains(".step ("), out);
        // The laugh comes from 0.5 64.5 4.5, four blocks along +z, which is straight ahead at yaw
        // 0 as in the flash test.
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh (hostile) at 0.5 64.5 4.5"), out);
    }

    @Test
    void grabScaresTakesThePlayerToARoomAndBackRestoringIt() {
        // The phases add to 5 + 10 + 5 + 4 = 24 ticks, so the 25 ticks below reach the room; the
        // 10 room ticks then end within the next 15.
        Game g = TestGame.start(dir, "grabDarkTicks", 5, "grabRushTicks", 10, "grabRushStartDistance", 10.0,
                "grabScareTicks", 5, "grabBlackoutTicks", 4, "grabRoomTicks", 10);
        String out = run(g, "/hollow grab");
        assertTrue(out.contains("feedback: [Hollow] GRAB") && out.contains("effect + blindness"), out);
        out = run(g, "/tick 25");
        assertTrue(out.contains(".step (") && out.contains("sound thehollow:hollow.jumpscare_final"), out);
        assertTrue(out.contains("entity + thehollow:hollow") && out.contains("sound thehollow:hollow.entity_laugh"), out);
        // Below y -55 means the player stands in the room near the bottom of the world.
        assertTrue(out.contains("teleport to") && g.player().method_23318() < -55, "in the room built near the bottom");
        // The room's floor position is taken before leaving so it can be checked after the return.
        class_2338 room = new class_2338((int) Math.floor(g.player().method_23317()), -56, (int) Math.floor(g.player().method_23321()));
        out = run(g, "/tick 15");
        // Back at y 64, the surface the player started on.
        assertEquals(64, g.player().method_24515().method_10264(), "back on the surface");
        // The player returns with 16 of 20 health.
        assertTrue(out.contains("health 20.0 -> 16.0"), out);
        // The floor is stone again, so the room's blocks were put back.
        assertEquals(class_2246.field_10340, g.world().method_8320(room).method_26204(), "the room is torn down");
    }

    @Test
    void falseWallsNeedRoomBehindAndShowTheClientAWallUntilApproached() {
        Game g = TestGame.start(dir);
        // Only the corridor ahead at positive z is open; with nothing behind the player there is
        // no room for a wall and the command must fail.
        run(g, "/fill 0 30 0 0 31 10 air", "/tp 0 30 0");
        assertTrue(run(g, "/hollow falsewalls").contains("error: Geen plek voor een geloofwaardige muur"));
        // Opening z -6 to -1 gives the room behind that the wall needs.
        run(g, "/fill 0 30 -6 0 31 -1 air");
        String out = run(g, "/hollow falsewalls");
        assertTrue(out.contains("feedback: [Hollow] draai je eens om.") && out.contains("sound minecraft:block.stone.place"), out);
        assertTrue(out.contains("block update 0, 30, -3 -> Block{minecraft:stone}"), out);
        // The server's block stays air; only the client was sent stone.
        assertTrue(block(g, 0, 30, -3).method_26215(), "the real world keeps its tunnel");
        // Stepping to z -1, two blocks from the wall, makes the server send the real air back.
        out = run(g, "/tp 0 30 -1", "/tick 1");
        assertTrue(out.contains("block update 0, 30, -3 -> Block{minecraft:air}"), out);
    }

    @Test
    void congregationMakesNearbyAnimalsStareButNotVillagers() {
        Game g = TestGame.start(dir);
        // No animals yet, so the command fails.
        assertTrue(run(g, "/hollow congregation").contains("error: Geen dieren in de buurt om je aan te laten staren."));
        // A cow to stare, and a villager to show villagers are skipped by default.
        run(g, "/summon cow 5 64 5", "/summon villager 5 64 -5");
        String out = run(g, "/hollow congregation");
        assertTrue(out.contains("feedback: [Hollow] ze kijken allemaal naar je.") && out.contains("sound thehollow:hollow.rumble"), out);
        run(g, "/tick 5");
        class_1429 cow = all(g, class_1429.class).get(0);
        // From the cow at 5.5, 5.5 to the player at 0.5, 0.5, dx and dz are both -5. atan2(dz, dx)
        // is -135 degrees; minus the game's 90-degree yaw offset that gives -225, and floorMod
        // turns it into 135.
        assertEquals(135, Math.floorMod(Math.round(cow.method_36454()), 360), "the cow faces the player");
        assertEquals(0f, all(g, class_1646.class).get(0).method_36454(), "villagers are left out by default");
    }

    @Test
    void visitNeedsABedOrEnoughChestsLeavesTracesAndLaughsOnReturn() {
        // A check every tick, so the return laugh shows within the 3 ticks run later.
        Game g = TestGame.start(dir, "visitCheckIntervalTicks", 1);
        assertTrue(run(g, "/hollow visit").contains("error: Geen base gevonden"));
        run(g, "/setblock 3 64 0 chest", "/setblock 3 64 1 chest", "/setblock 3 64 4 torch");
        // With two chests the base is still not found; a third is added next and the visit works.
        assertTrue(run(g, "/hollow visit").contains("error: Geen base gevonden"), "two chests are below the threshold");
        String out = run(g, "/setblock 3 64 2 chest", "/hollow visit");
        assertTrue(out.contains("feedback: [Hollow] hij is langs geweest"), out);
        // The torch beside the chests is removed as a trace of the visit.
        assertTrue(out.contains("block 3, 64, 4: Block{minecraft:torch} -> Block{minecraft:air}"), out);
        // A new spot at x 100, far from the chests, with only a bed.
        run(g, "/tp 100 64 0", "/setblock 103 64 0 red_bed");
        assertTrue(run(g, "/hollow visit").contains("feedback: [Hollow] hij is langs geweest"), "a bed alone is a base");
        class_2680 onBed = block(g, 103, 65, 0);
        // The block on the bed must be one of two accepted blocks; its state is printed on
        // failure.
        assertTrue(onBed.method_27852(class_2246.field_10481) || onBed.method_27852(class_2246.field_10177), onBed.toString());
        // At x 300 the player is away from the visited base, so no laugh comes.
        assertFalse(run(g, "/tp 300 64 0", "/tick 3").contains("entity_laugh"));
        // Coming back to the base brings the laugh.
        assertTrue(run(g, "/tp 100 64 0", "/tick 3").contains("sound thehollow:hollow.entity_laugh"));
    }

    @Test
    void impostorJoinsTheTabListWalksUpWhispersAndLeaves() {
        // Online 40 ticks, so footsteps start at 0.25 × 40 = tick 10 and run 10 ticks, one every
        // 5, and the whisper comes at 0.5 × 40 = tick 20. The 45 ticks below cover the leave.
        Game g = TestGame.start(dir, "impostorOnlineTicks", 40, "impostorFootstepsAt", 0.25, "impostorFootstepTicks", 10,
                "impostorFootstepIntervalTicks", 5, "impostorWhisperAt", 0.5);
        String out = run(g, "/hollow impostor");
        assertTrue(out.contains("feedback: [Hollow] kijk eens in je TAB-lijst."), out);
        // The fake player is added to the list with the four actions shown.
        assertTrue(out.contains("player list [add player, initialize chat, update game mode, update listed] [Player ("), out);
        assertTrue(out.contains("chat: Player joined the game"), out);
        out = run(g, "/tick 45");
        assertTrue(out.contains(".step (") && out.contains("chat: <Player> i can see you"), out);
        assertTrue(out.contains("player list remove") && out.contains("chat: Player left the game"), out);
        // One running when the player dies leaves at once.
        out = run(g, "/hollow impostor", "/tp 0 90 0", "/tick 30");
        // The drop from y 90 kills the player, and the impostor is removed within these 30 ticks,
        // before its 40 are up.
        assertTrue(out.contains("died (fall)") && out.contains("player list remove"), out);
    }
}
