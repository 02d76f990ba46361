package com.taltezo.thehollow.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;
import com.taltezo.thehollow.entity.HollowEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * C: the directors that spawn a Hollow on a PeriodicSpawner schedule (periods of one day here) behind
 * the EventGate: encounter with its coupled scare, jumpscare, rocket, watcher with the paranoia it
 * starts, lurker and flash; their windows and the conditions that keep them from firing.
 */
class PeriodicDirectorsTest {

    /** Every director off; a test turns its own on. */
    static final Object[] QUIET = {"fakeoutEnabled", false, "nightSpawnEnabled", false, "jumpscareEnabled", false,
            "rocketJumpscareEnabled", false, "watcherEnabled", false, "lurkerEnabled", false, "flashEnabled", false,
            "caveSoundEnabled", false, "introFlashEnabled", false, "whispererEnabled", false, "starterEnabled", false,
            "doorParanoiaEnabled", false, "chestParanoiaEnabled", false, "adrenalineEnabled", false,
            "grabEnabled", false, "falseWallsEnabled", false, "congregationEnabled", false, "visitEnabled", false,
            "impostorEnabled", false};

    /** Schedules and the gate are kept per player for the whole JVM: each test plays on later days. */
    private static long base;

    @TempDir
    Path dir;
    private Game game;

    static Object[] only(Object... overrides) {
        return Stream.concat(Stream.of(QUIET), Stream.of(overrides)).toArray();
    }

    /** A new game at the morning of day 0 of its own; gives the tick that day starts at. */
    private long start(Object... overrides) {
        game = TestGame.start(dir, only(overrides));
        base += 24000L * 50;
        run("/time set " + (base + 1000));
        return base;
    }

    private String run(String... lines) {
        return TestGame.run(game, lines);
    }

    private List<HollowEntity> hollows() {
        return game.world().method_18467(HollowEntity.class, game.player().method_5829().method_1014(128.0));
    }

    private void lookAt(HollowEntity h) {
        run("look at " + h.method_23317() + " " + (h.method_23318() + 1.25) + " " + h.method_23321());
    }

    @Test
    void encounterAtNightOutOfSightThenCoupledScare() {
        long day = start("nightSpawnEnabled", true, "encounterPeriodDaysMin", 1, "encounterPeriodDaysMax", 1,
                "directorSpawnIntervalTicks", 1, "encounterCoupledScareChance", 1.0,
                "encounterCoupledDelayMinTicks", 20, "encounterCoupledDelayMaxTicks", 20);
        run("/tick 1"); // the schedule is planned: next day's night window, which ends at 22000
        run("/gamemode creative", "/time set " + (day + 24000 + 21990), "/tick 5");
        assertTrue(hollows().isEmpty(), "no encounter for a player in creative");

        run("/gamemode survival", "/tick 5");
        assertEquals(1, hollows().size());
        HollowEntity h = hollows().get(0);
        assertEquals(game.player().method_5667(), h.getTargetUuid());
        assertTrue(h.method_5739(game.player()) >= 34 && h.method_23321() < 0.5, "35+ blocks away, behind the player");

        run("/tick 25");
        assertEquals(2, hollows().size());
        assertTrue(hollows().stream().anyMatch(HollowEntity::isJumpscare), "the coupled jumpscare or rocket");
    }

    @Test
    void jumpscareBehindAWalkingPlayer() {
        long day = start("jumpscareEnabled", true, "jumpscarePeriodDaysMin", 1, "jumpscarePeriodDaysMax", 1,
                "eventGlobalGapTicks", 30000);
        run("/tick 20");
        // two days later it is due (the window stays open 31200 ticks with this gap)
        run("/time set " + (day + 49020), "/tick 20");
        assertTrue(hollows().isEmpty(), "the player stands still");

        run("/tp 5 64 0", "/tick 20");
        HollowEntity h = hollows().get(0);
        assertEquals(5.5, h.method_23317(), 1e-6);
        assertEquals(-3.5, h.method_23321(), 1e-6); // four blocks behind, the player looks along +z

        String out = run("look 180 0", "/tick 40");
        assertTrue(out.contains("sound thehollow:hollow.jumpscare "), out);
        assertTrue(out.contains("entity - thehollow:hollow#"), out);
    }

    @Test
    void rocketOnlyInsideItsNightWindow() {
        long day = start("rocketJumpscareEnabled", true, "rocketPeriodDaysMin", 1, "rocketPeriodDaysMax", 1,
                "rocketCheckIntervalTicks", 1);
        run("/tick 1"); // window: the next day from 13500 to 22000
        run("/time set " + (day + 24000 + 13490), "/tick 5");
        assertTrue(hollows().isEmpty(), "night, but before the window");
        run("/time set " + (day + 24000 + 22001), "/tick 1");
        assertTrue(hollows().isEmpty(), "night, but after the window: planned anew a day later");
        run("/time set " + (day + 48000 + 21995), "/tick 5");
        assertTrue(hollows().isEmpty(), "planned anew a day on from then: this night is too soon");

        String out = run("/time set " + (day + 72000 + 21995), "/tick 5");
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh"), out);
        HollowEntity h = hollows().get(0);
        double d = h.method_5739(game.player());
        assertTrue(d >= 11 && d <= 25 && h.method_23321() > 0, "in view, 12 to 24 blocks ahead: " + d);
        out = run("/tick 90");
        assertTrue(out.contains("sound thehollow:hollow.jumpscare_final"), out);
    }

    @Test
    void watcherSeenStartsParanoiaWhileTheGateHoldsTheFlash() {
        long day = start("watcherEnabled", true, "watcherPeriodDaysMin", 1, "watcherPeriodDaysMax", 1,
                "flashEnabled", true, "flashPeriodDaysMin", 1, "flashPeriodDaysMax", 1,
                "eventGlobalGapTicks", 30000, "paranoiaDurationMinTicks", 300, "paranoiaDurationMaxTicks", 300,
                "paranoiaMinEvents", 2, "paranoiaMaxEvents", 2, "paranoiaEventPauseMinTicks", 20,
                "paranoiaEventPauseMaxTicks", 20, "paranoiaBlindnessChance", 1.0, "paranoiaHitChance", 1.0,
                "paranoiaHitOneHeartChance", 1.0);
        // two days later both are due (the window stays open 31200 ticks with this gap); the watcher
        // comes first and closes the gate for 30000 ticks
        run("/tick 20", "/time set " + (day + 49020), "/tick 20");
        assertEquals(1, hollows().size());
        HollowEntity h = hollows().get(0);
        double d = h.method_5739(game.player());
        assertTrue(d >= 23 && d <= 49 && h.method_23321() > 0, "in view, 24 to 48 blocks ahead: " + d);

        lookAt(h);
        String out = run("/tick 12");
        assertTrue(out.contains("particles 30 x minecraft:large_smoke"), out);
        assertTrue(hollows().isEmpty());

        // two sounds around the player, then blindness, steps closing in and the hit; no flash
        out = run("/tick 300");
        assertFalse(out.contains("entity + thehollow:hollow#"), out);
        assertEquals(2, out.lines().filter(l -> l.matches("\\[t\\d+] sound \\S+ \\(players\\).*volume 0\\.80.*"))
                .count(), out);
        assertTrue(out.contains("effect + blindness"), out);
        assertTrue(out.contains("sound thehollow:hollow.step (players)"), out);
        assertTrue(out.contains("sound thehollow:hollow.jumpscare_final (players)"), out);
        assertTrue(out.contains("health 20.0 -> 18.0"), out);
    }

    @Test
    void lurkerOnlyAroundABaseAndLaughsWhenSeen() {
        long day = start("lurkerEnabled", true, "lurkerPeriodDaysMin", 1, "lurkerPeriodDaysMax", 1,
                "lurkerCheckIntervalTicks", 1);
        run("/tick 1", "/time set " + (day + 24000 + 21990), "/tick 5");
        assertTrue(hollows().isEmpty(), "no bed or chests: no base");

        run("/setblock 3 64 0 red_bed", "/tick 5");
        HollowEntity h = hollows().get(0);
        double d = Math.hypot(h.method_23317() - 3.5, h.method_23321() - 0.5);
        assertTrue(d >= 5 && d <= 15, "6 to 14 blocks from the bed: " + d);
        String out = run("/tick 40");
        assertTrue(out.contains(".step (hostile)"), "soft footsteps while it roams: " + out);

        lookAt(h);
        out = run("/tick 1");
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh"), out);
        assertTrue(hollows().isEmpty());
    }

    @Test
    void flashOncePerPeriodStraightAhead() {
        start("flashEnabled", true, "flashPeriodDaysMin", 1, "flashPeriodDaysMax", 1, "eventGlobalGapTicks", 0);
        // planned at the first check for one to two days later; after it fires the next is a day on
        String out = run("/tick 48020");
        assertEquals(1, out.lines().filter(l -> l.contains("entity + thehollow:hollow#")).count(), out);
        assertTrue(out.contains(", 64.00, 12.50)"), "twelve blocks ahead: " + out);
        assertTrue(out.contains("sound thehollow:hollow.isawsomething"), out);
        assertTrue(out.contains("entity - thehollow:hollow#"), out);
    }
}
