/*
 * Drives whole game sessions through TestGame. Each test starts a game in its own temporary
 * directory and, where needed, passes HollowConfig field names and values as key/value overrides.
 * It then runs commands, look and tick steps, and asserts on the text lines those steps return,
 * such as feedback, error, sound and particle lines. The helpers find Hollows near the player,
 * measure a Hollow's distance and aim the player's view at one.
 */
package com.taltezo.thehollow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.director.ParanoiaManager;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.entity.HollowState;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_3222;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** B: the /hollow subcommands that spawn, steer and inspect a Hollow, with their error paths. */
class HollowCommandTest {

    /**
     * JUnit makes a new empty directory for each test method, so one test's world and config files
     * never reach another.
     */
    @TempDir
    Path dir;

    private static List<HollowEntity> hollows(Game game) {
        // Collects the HollowEntity instances that world().method_18467 finds in the region built
        // by method_1014(128) from the player. The tests treat an empty list as no Hollow nearby.
        return game.world().method_18467(HollowEntity.class, game.player().method_5829().method_1014(128));
    }

    private static HollowEntity only(Game game) {
        // Fails unless exactly one Hollow is present and prints the list on failure, so an extra
        // Hollow also fails the test.
        List<HollowEntity> all = hollows(game);
        assertEquals(1, all.size(), "Hollows: " + all);
        return all.get(0);
    }

    private static double distance(HollowEntity h, Game game) {
        // Takes the square root of method_5858 between the Hollow and the player; the assertions
        // compare the result with block counts.
        return Math.sqrt(h.method_5858(game.player()));
    }

    /** Turns the player's crosshair onto the middle of the Hollow. */
    private static String lookAt(Game game, HollowEntity h) {
        // Locale.ROOT keeps a dot as decimal separator, so the command text parses the same under
        // any default locale. The y value adds half of method_17682() to method_23318().
        return TestGame.run(game, String.format(Locale.ROOT, "look at %.2f %.2f %.2f",
                h.method_23317(), h.method_23318() + h.method_17682() * 0.5, h.method_23321()));
    }

    /**
     * The game starts with 0 and an empty override array. The command must be absent rather than
     * refused: running it reports an unknown command, and tab completion on /ho offers nothing.
     */
    @Test
    void belowOpLevelTwoThereIsNoHollowCommand() {
        Game game = TestGame.start(dir, 0, new Object[0]);
        String out = TestGame.run(game, "/hollow spawn", "tab /ho");
        assertTrue(out.contains("error: Unknown command"), out);
        assertTrue(out.contains("suggestions: \n"), out);
        assertTrue(hollows(game).isEmpty());
    }

    @Test
    void errorsWithoutAHollowNearby() {
        Game game = TestGame.start(dir);
        // debug reports the missing Hollow as feedback, while anim and lure report it as an error,
        // so each channel is checked separately.
        String none = "Geen Hollow binnen 128 blokken.";
        String out = TestGame.run(game, "/hollow debug");
        assertTrue(out.contains("feedback: " + none), out);
        for (String cmd : new String[] {"/hollow anim slam", "/hollow lure 5 64 5", "/hollow lure clear"}) {
            assertTrue(TestGame.run(game, cmd).contains("error: " + none), cmd);
        }
        // a Hollow 129 blocks away is out of reach
        out = TestGame.run(game, "/summon thehollow:hollow 129 64 0", "/hollow anim slam");
        assertTrue(out.contains("error: " + none), out);
    }

    @Test
    void spawnAndDebug() {
        Game game = TestGame.start(dir);
        String out = TestGame.run(game, "/time set night", "/hollow spawn");
        assertTrue(out.contains("feedback: [Hollow] gespawned."), out);
        assertTrue(out.contains("sound thehollow:hollow.spawn_"), out);
        HollowEntity h = only(game);
        // The Hollow appears on the player itself, less than 0.1 blocks away.
        assertTrue(distance(h, game) < 0.1);
        out = TestGame.run(game, "/hollow debug");
        // h=2.5 matches the hitboxHeight default in HollowConfig.
        assertTrue(out.contains("feedback: [Hollow] state=IDLE | staat (h=2.5) | target=geen"), out);
        // at night it takes the player as its target and strikes
        out = TestGame.run(game, "/tick 20", "/hollow debug");
        // The health line shows that a hit landed within the 20 ticks.
        assertTrue(out.contains("health 20.0 -> "), out);
        assertTrue(out.contains("target=Player"), out);
    }

    @Test
    void encounterSpawnsAHunterFarAwayThatComesCloser() {
        // no starter scare, and no coupled jumpscare left waiting in this JVM for a later test
        Game game = TestGame.start(dir, "starterEnabled", false, "encounterCoupledScareChance", 0);
        String out = TestGame.run(game, "/time set night", "/hollow encounter");
        assertTrue(out.contains("feedback: [Hollow] nacht-encounter gestart op "), out);
        HollowEntity h = only(game);
        double start = distance(h, game);
        assertTrue(start >= 34 && start <= 71, "distance " + start);
        assertEquals(game.player().method_5667(), h.getTargetUuid());
        TestGame.run(game, "/tick 100");
        // After 100 ticks, 5 seconds, it must be more than 10 blocks closer than where it started.
        assertTrue(distance(h, game) < start - 10, "distance " + distance(h, game));
    }

    @Test
    void jumpscareBehindThePlayerScaresWhenSeen() {
        Game game = TestGame.start(dir);
        String out = TestGame.run(game, "/time set night", "look 0 0", "/hollow jumpscare");
        assertTrue(out.contains("feedback: [Hollow] jumpscare gewapend"), out);
        HollowEntity h = only(game);
        // look 0 0 faces +z, so behind means a z more than 3 blocks lower.
        assertTrue(h.method_23321() < game.player().method_23321() - 3, "behind the player (looking +z)");
        // The default jumpscareTimeoutTicks is 1200, so within these 40 ticks only being seen can
        // fire the scare.
        out = TestGame.run(game, "look 180 0", "/tick 40");
        assertTrue(out.contains("sound thehollow:hollow.jumpscare "), out);
        assertTrue(h.isRemoved(), "gone after the scare");
    }

    @Test
    void rocketLaughsInFrontThenRushesIn() {
        Game game = TestGame.start(dir, "starterEnabled", false);
        String out = TestGame.run(game, "/time set night", "look 0 0", "/hollow rocket");
        assertTrue(out.contains("feedback: [Hollow] rocket-jumpscare gestart"), out);
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh"), out);
        HollowEntity h = only(game);
        assertTrue(h.method_23321() > game.player().method_23321() + 8, "in front of the player");
        // The defaults rocketLaughTicks 40, rocketMaxDistance 24 and rocketSpeed 1.0 sum to 40 +
        // 24 = 64 ticks, inside the 100 run here.
        out = TestGame.run(game, "/tick 100");
        assertTrue(out.contains("sound thehollow:hollow.jumpscare_final"), out);
        assertTrue(h.isRemoved());
    }

    @Test
    void stalkWatcherStartsParanoiaWhenStaredAt() {
        // a short paranoia phase without a rush, so that none is left running for a later test
        Game game = TestGame.start(dir, "paranoiaDurationMinTicks", 20, "paranoiaDurationMaxTicks", 20,
                "paranoiaBlindnessChance", 0);
        String out = TestGame.run(game, "/time set night", "look 0 0", "/hollow stalk");
        assertTrue(out.contains("feedback: [Hollow] een watcher staat je aan te staren"), out);
        HollowEntity h = only(game);
        assertEquals(HollowState.STALKING, h.getState());
        class_3222 p = game.player();
        // Spawning the watcher alone must not start paranoia; only the stare does.
        assertFalse(ParanoiaManager.isActive(p.method_5667()));
        lookAt(game, h);
        // 15 ticks covers the default watcherSeeTicks of 10.
        out = TestGame.run(game, "/tick 15");
        assertTrue(out.contains("particles 30 x minecraft:large_smoke"), out);
        assertTrue(h.isRemoved());
        assertTrue(ParanoiaManager.isActive(p.method_5667()));
        // These 30 ticks run past the 20-tick phase set above, so the phase must have ended.
        TestGame.run(game, "/tick 30");
        assertFalse(ParanoiaManager.isActive(p.method_5667()));
    }

    @Test
    void lurkerCreepsAroundAndLaughsWhenCaught() {
        Game game = TestGame.start(dir);
        String out = TestGame.run(game, "/time set night", "look 0 0", "/hollow lurk");
        assertTrue(out.contains("feedback: [Hollow] een lurker sluipt uit zicht rond je base"), out);
        HollowEntity h = only(game);
        out = TestGame.run(game, "/tick 40");
        assertTrue(out.contains(".step (hostile)"), "soft footsteps: " + out);
        assertFalse(h.isRemoved());
        lookAt(game, h);
        // Two ticks are enough, so the laugh and removal must follow almost at once after being
        // looked at.
        out = TestGame.run(game, "/tick 2");
        assertTrue(out.contains("sound thehollow:hollow.entity_laugh"), out);
        assertTrue(h.isRemoved());
    }

    @Test
    void animPlaysATriggerableAnimation() {
        Game game = TestGame.start(dir);
        TestGame.run(game, "/hollow spawn", "/tick 30");
        // The suggestions follow the order of the error list below (scream, spawn, slam), not
        // alphabetical order.
        assertTrue(TestGame.run(game, "tab /hollow anim s").contains("suggestions: scream, spawn, slam"));
        String out = TestGame.run(game, "/hollow anim slam", "/tick 1");
        assertTrue(out.contains("feedback: [Hollow] animatie slam getriggerd."), out);
        assertTrue(out.contains("animation.hollow.attack_slam"), out);
        out = TestGame.run(game, "/hollow anim dance");
        assertTrue(out.contains("error: Onbekende animatie: dance — keuze: mine, scream, spawn, attack, slam, hurt, "
                + "jump, land, death, jumpscare"), out);
    }

    @Test
    void lureLeadsTheHollowAndClearLetsItGo() {
        Game game = TestGame.start(dir, "starterEnabled", false); // no starter scare brings a second Hollow
        // The player stands 40 blocks away along z, with the Hollow summoned at the origin.
        TestGame.run(game, "/time set night", "/tp 0 64 -40", "/summon thehollow:hollow 0 64 0");
        HollowEntity h = only(game);
        String out = TestGame.run(game, "/hollow lure 12 64 0");
        assertTrue(out.contains("feedback: [Hollow] gelokt naar 12, 64, 0"), out);
        TestGame.run(game, "/tick 80");
        // 12.5 and 0.5 are the centre of the lured block. The 1.5 tolerance equals the
        // reachedRadius default.
        assertTrue(Math.hypot(h.method_23317() - 12.5, h.method_23321() - 0.5) < 1.5,
                "at the lure: " + h.method_23317() + " " + h.method_23321());
        out = TestGame.run(game, "/hollow lure clear");
        assertTrue(out.contains("feedback: [Hollow] lure gewist."), out);
        assertNull(h.getLuredPos());
        double before = distance(h, game);
        TestGame.run(game, "/tick 40");
        // Once the lure is cleared, the Hollow must close more than 5 blocks on the player within
        // 40 ticks.
        assertTrue(distance(h, game) < before - 5, "back after the player");
    }

    @Test
    void introresetBringsTheIntroFlashBack() {
        // 1 second is 20 ticks, so the flash falls inside each 40-tick run.
        Game game = TestGame.start(dir, "introFlashDelaySeconds", 1);
        String flash = "sound thehollow:hollow.isawsomething";
        // the first reset also drops what an earlier game in this JVM left waiting
        String out = TestGame.run(game, "/hollow introreset", "/tick 40");
        assertTrue(out.contains(flash), out);
        // A second run without a reset stays silent, so the flash plays once per reset.
        assertFalse(TestGame.run(game, "/tick 40").contains(flash));
        out = TestGame.run(game, "/hollow introreset", "/tick 40");
        assertTrue(out.contains("feedback: [Hollow] intro-flits gereset"), out);
        assertTrue(out.contains(flash), out);
    }
}
