package com.taltezo.thehollow.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;

import java.nio.file.Path;

import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2741;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * C: whisperer, adrenaline, impostor, poltergeist, grab, false walls, congregation and visit firing by
 * themselves (periods of one day) when their conditions hold, and not when they do not.
 */
class ScheduledScaresTest {

    /** Schedules and the gate are kept per player for the whole JVM: each game plays on later days. */
    private static long base;

    @TempDir
    Path dir;
    private Game game;

    private void start(Object... overrides) {
        base += 24000L * 50;
        game = TestGame.start(dir.resolve("w" + base), PeriodicDirectorsTest.only(overrides));
        run("/time set " + (base + 1000));
    }

    private String run(String... lines) {
        return TestGame.run(game, lines);
    }

    /**
     * Two days in steps of 3000 ticks of the day, each ending on a check: a scare planned at the first
     * check for one to two days later gets its try, as its window stays open 3000 ticks at least.
     */
    private String days(int checkTicks) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 17; i++) out.append(run("/time add " + (3000 - checkTicks), "/tick " + checkTicks));
        return out.toString();
    }

    private String twoDays(int checkTicks) {
        return run("/tick " + checkTicks) + days(checkTicks);
    }

    @Test
    void whispererOnlyForAPlayerWhoMinedLately() {
        start("whispererEnabled", true, "whisperPeriodDaysMin", 1, "whisperPeriodDaysMax", 1, "whisperJumpscareChance", 1.0);
        // the first check after mining plans the whisper a day later; by then the 600-tick window is over
        run("break 2 63 2", "/tick 700", "/time add 24000");
        assertFalse(run("/tick 100").contains("behindyou"), "no mining lately");
        String out = run("break 3 63 3", "/tick 100");
        assertTrue(out.contains("sound thehollow:hollow.behindyou"), out);
        assertTrue(out.contains("entity + thehollow:hollow#"), "and the jumpscare: " + out);
    }

    private static final Object[] ADRENALINE = {"adrenalineEnabled", true, "adrenalinePeriodDaysMin", 1,
            "adrenalinePeriodDaysMax", 1, "adrenalineDurationMinTicks", 40, "adrenalineDurationMaxTicks", 40,
            "despawnAtSunrise", false, "targetAcquireRange", 1.0};

    @Test
    void adrenalineNotWithAHollowWithin60Blocks() {
        start(ADRENALINE);
        run("/summon thehollow:hollow 30 64 0");
        assertFalse(twoDays(20).contains("effect + nausea"));
    }

    @Test
    void adrenalineHeartbeatAndStepsThenALaughAhead() {
        start(ADRENALINE);
        String out = twoDays(20) + run("/tick 40");
        assertTrue(out.contains("effect + nausea"), out);
        assertTrue(out.contains("sound thehollow:hollow.heartbeat"), out);
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh (hostile) at 0.5 64.5 4.5"), out);
    }

    @Test
    void impostorJoinsTheTabListWalksUpWhispersAndLeaves() {
        start("impostorEnabled", true, "impostorPeriodDaysMin", 1, "impostorPeriodDaysMax", 1, "impostorName", "Steve",
                "impostorOnlineTicks", 200, "impostorFootstepTicks", 40);
        String out = twoDays(20) + run("/tick 200");
        int joined = out.indexOf("player list [add player, initialize chat, update game mode, update listed] [Steve (");
        int said = out.indexOf("chat: <Steve> i can see you");
        assertTrue(joined >= 0 && out.indexOf("chat: Steve joined the game") > joined, out);
        assertTrue(out.indexOf("sound minecraft:block.grass.step (players)") > joined, out);
        assertTrue(said > joined && out.indexOf("player list remove [") > said && out.indexOf("chat: Steve left the game") > said, out);
    }

    @Test
    void poltergeistFlipsTheDoorsNearbyOrTheChestsThenShutsThemWithALaugh() {
        for (String kind : new String[] {"door", "chest"}) {
            // one flip open, then the end comes before the next flip
            start(kind + "ParanoiaEnabled", true, kind + "ParanoiaPeriodDaysMin", 1, kind + "ParanoiaPeriodDaysMax", 1,
                    kind + "ParanoiaDurationMinTicks", 10, kind + "ParanoiaDurationMaxTicks", 10,
                    kind + "ParanoiaToggleMinTicks", 20, kind + "ParanoiaToggleMaxTicks", 20);
            run("/setblock 0 64 3 oak_door[half=lower]", "/setblock 0 65 3 oak_door[half=upper]", "/setblock 2 64 2 chest");
            String out = twoDays(20) + run("/tick 20");
            boolean door = kind.equals("door");
            assertEquals(door, out.contains("-> Block{minecraft:oak_door}{facing=north, open=true"), out);
            assertEquals(!door, out.contains("block event Block{minecraft:chest} at 2, 64, 2: 1 1"), out);
            assertTrue(out.lastIndexOf("2, 64, 2: 1 0") >= out.lastIndexOf("2, 64, 2: 1 1"), "the chest shut: " + out);
            assertFalse(game.world().method_8320(new class_2338(0, 64, 3)).method_11654(class_2741.field_12537), "the door shut");
            assertTrue(out.contains("] sound thehollow:hollow.entity_laugh"), out);
        }
    }

    private static final Object[] GRAB = {"grabEnabled", true, "grabPeriodDaysMin", 1, "grabPeriodDaysMax", 1};
    /** A roof over the player: dark by day and by night, unless a torch burns. */
    private static final String ROOF = "/fill -4 66 -4 4 66 4 stone";

    @Test
    void grabNotWhereATorchLightsThePlayer() {
        start(GRAB);
        run(ROOF, "/setblock 1 64 0 torch");
        assertFalse(twoDays(20).contains("effect + blindness"));
    }

    @Test
    void grabInTheDarkTakesThePlayerToTheRoomAndBack() {
        start(GRAB);
        run(ROOF);
        String out = twoDays(20) + run("/tick 420");
        assertTrue(out.contains("sound thehollow:hollow.jumpscare_final"), out);
        assertTrue(out.matches("(?s).*teleport to \\S+ -56\\.00 .*"), "into the room: " + out);
        assertTrue(out.contains("Block{minecraft:barrier} -> Block{minecraft:stone}"), "the room is taken down: " + out);
        class_243 at = game.player().method_19538();
        assertEquals(64.0, at.field_1351, 1e-6);
        assertTrue(Math.hypot(at.field_1352 - 0.5, at.field_1350 - 0.5) <= 8.1, "back near where he was: " + at);
    }

    private static final Object[] FALSE_WALLS = {"falseWallsEnabled", true, "falseWallsPeriodDaysMin", 1,
            "falseWallsPeriodDaysMax", 1};
    /** A tunnel along x at y 20, the player in it looking along +x. */
    private static final String[] TUNNEL = {"/fill -10 20 0 10 21 0 air", "/tp 0 20 0", "look -90 0"};

    @Test
    void falseWallsBehindAMinerInATunnelShownToHimAlone() {
        start("falseWallsEnabled", true, "falseWallsPeriodDaysMin", 1, "falseWallsPeriodDaysMax", 1);
        // the mining noted by other games in this JVM is kept by server tick: let it run out first
        run("/fill -10 20 0 10 21 0 air", "/tp 0 20 0", "look -90 0", "/tick 2000");
        assertFalse(twoDays(20).contains("block update"), "no mining lately");
        String out = run("break 11 20 0") + twoDays(20);
        assertTrue(out.contains("block update -3, 20, 0 -> Block{minecraft:stone}"), out);
        assertTrue(game.world().method_8320(new class_2338(-3, 20, 0)).method_26215(), "the world keeps the tunnel open");
    }

    private static final Object[] CONGREGATION = {"congregationEnabled", true, "congregationPeriodDaysMin", 1,
            "congregationPeriodDaysMax", 1};

    @Test
    void congregationNotWithFewerThanThreeAnimals() {
        start(CONGREGATION);
        run("/summon cow 5 64 5", "/summon cow -5 64 5", "/summon villager 0 64 8");
        assertFalse(twoDays(100).contains("hollow.rumble"), "a villager does not count");
    }

    @Test
    void congregationAnimalsAroundStareAtThePlayer() {
        start(CONGREGATION);
        run("/summon cow 5 64 5", "/summon cow -5 64 5", "/summon cow 5 64 -5");
        assertTrue(twoDays(100).contains("sound thehollow:hollow.rumble"));
        for (class_1297 cow : game.world().method_18467(class_1429.class, new class_238(-10, 60, -10, 10, 70, 10))) {
            class_243 look = cow.method_5828(1.0F), to = game.player().method_19538().method_1020(cow.method_19538());
            double cos = (look.field_1352 * to.field_1352 + look.field_1350 * to.field_1350)
                    / Math.hypot(look.field_1352, look.field_1350) / Math.hypot(to.field_1352, to.field_1350);
            assertEquals(1.0, cos, 1e-3, "faces the player");
        }
    }

    /** A base with a bed and a door, noted at the first check; then the player is 200 blocks away for two days. */
    private void awayTwoDays(int visitAwayTicks) {
        start("visitEnabled", true, "visitPeriodDaysMin", 1, "visitPeriodDaysMax", 1, "visitAwayTicks", visitAwayTicks);
        run("/setblock 3 64 0 red_bed", "/setblock 0 64 3 oak_door[half=lower]", "/setblock 0 65 3 oak_door[half=upper]",
                "/tick 100", "/tp 200 64 0");
        days(100);
    }

    @Test
    void visitNotBeforeThePlayerHasBeenAwayLongEnough() {
        awayTwoDays(6000); // the two days pass in 1700 ticks
        assertFalse(run("/tp 0 64 -6", "/tick 200").contains("cobweb"));
    }

    @Test
    void visitWhileThePlayerIsAwayLeavesTracesAndALaughForHisReturn() {
        awayTwoDays(100);
        String out = run("/tp 0 64 -6", "/tick 100");
        assertTrue(out.contains("-> Block{minecraft:cobweb}"), out);
        assertTrue(game.world().method_8320(new class_2338(0, 64, 3)).method_11654(class_2741.field_12537), "the door left open");
        assertTrue(run("/tick 100").contains("sound thehollow:hollow.entity_laugh"));
    }
}
