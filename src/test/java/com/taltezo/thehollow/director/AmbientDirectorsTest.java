package com.taltezo.thehollow.director;

import static com.taltezo.thehollow.director.PeriodicDirectorsTest.only;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.entity.HollowState;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * C: the fakeout rumbles, the cave sound and the nightmare's phases. Each keeps its state per player
 * (in server ticks or day time) for the whole JVM, so only its own test turns it on.
 */
class AmbientDirectorsTest {

    @TempDir
    Path dir;

    private static List<HollowEntity> hollows(Game game) {
        return game.world().method_18467(HollowEntity.class, game.player().method_5829().method_1014(128.0));
    }

    @Test
    void fakeoutRumbleOnlyWhenCalmAndNoHollowNear() {
        Game game = TestGame.start(dir, only("fakeoutEnabled", true, "fakeoutCheckIntervalTicks", 20,
                "fakeoutMinCalmTicks", 100, "fakeoutCooldownTicks", 100000, "fakeoutChance", 1.0, "flashHoldTicks", 200));
        // a flash Hollow stands 12 blocks ahead until tick 201
        String out = TestGame.run(game, "/hollow flash", "/tick 200");
        assertFalse(out.contains("hollow.rumble"), out);
        // the last check that saw it was at tick 200; calm for 100 ticks, then one rumble 20 blocks away
        out = TestGame.run(game, "/tick 300");
        assertTrue(out.contains("[t300] sound thehollow:hollow.rumble (hostile)"), out);
        assertEquals(1, out.lines().filter(l -> l.contains("] sound thehollow:hollow.rumble")).count(), out);
        String[] at = out.substring(out.indexOf("hollow.rumble (hostile) at ")).split(" ");
        double d = Math.hypot(Double.parseDouble(at[3]) - 0.5, Double.parseDouble(at[5]) - 0.5);
        assertEquals(20.0, d, 0.1);
    }

    @Test
    void caveSoundUndergroundOnlyAfterMining() {
        Game game = TestGame.start(dir, only("caveSoundEnabled", true, "caveSoundPeriodDaysMin", 1,
                "caveSoundPeriodDaysMax", 1, "caveSoundMiningWindowTicks", 150));
        String cave = "sound thehollow:hollow.scarycavesound";
        // mining under the open sky
        String out = TestGame.run(game, "break 2 63 2", "/tick 100", "/time add 24000", "break 2 63 3", "/tick 100");
        assertFalse(out.contains(cave), out);
        // walled in, but the last mining is too long ago
        out = TestGame.run(game, "/fill -2 63 -2 2 68 2 stone", "/fill 0 64 0 0 65 0 air", "/tick 200",
                "/time add 24000", "/tick 100");
        assertFalse(out.contains(cave), out);
        // mining underground: the first check plans the sound a day later
        out = TestGame.run(game, "break 1 64 0", "/tick 100");
        assertFalse(out.contains(cave), out);
        out = TestGame.run(game, "/time add 24000", "break -1 64 0", "/tick 100");
        assertTrue(out.contains("[t700] " + cave + " (ambient) at 0.5 64.0 0.5"), out);
    }

    @Test
    void nightmareTakesOverTheSkippedNight() {
        Game game = TestGame.start(dir, only("nightmareChance", 1.0, "nightmarePianoTicks", 20,
                "nightmareStormTicks", 40, "nightmareLightningCount", 2, "nightmareFireLightningCount", 1,
                "nightmareCountdownSeconds", 2, "nightmareChaseSeconds", 3, "attackDamage", 0.0));
        TestGame.run(game, "/time set night", "/setblock 3 64 0 red_bed", "use 3 64 0");
        // piano, then the storm: two strikes (one of them burning) with darkness each
        String out = TestGame.run(game, "/tick 60");
        assertTrue(out.contains("[t1] sound thehollow:hollow.scarypiano"), out);
        assertTrue(out.contains("sleeping: woke up"), out);
        assertEquals(2, out.lines().filter(l -> l.contains("entity + minecraft:lightning_bolt")).count(), out);
        assertEquals(1, out.lines().filter(l -> l.contains("-> Block{minecraft:fire}")).count(), out);
        assertTrue(out.contains("effect + darkness"), out);
        assertTrue(game.world().isThundering());
        // the countdown, with a Hollow standing 8 blocks ahead
        HollowEntity h = hollows(game).get(0);
        assertTrue(h.isNightmareStanding());
        out = TestGame.run(game, "/tick 60");
        assertTrue(out.contains("title: 2\n") && out.contains("title: 1\n") && out.contains("title: 0\n"), out);
        // then it hunts the player
        assertTrue(out.contains("[t120] clear title"), out);
        assertEquals(HollowState.HUNTING, h.getState());
        assertEquals(game.player().method_5667(), h.getTargetUuid());
        // the end: Hollow gone, weather cleared, the next morning and the message
        out = TestGame.run(game, "/tick 60");
        assertTrue(out.contains("subtitle: Het was maar een nachtmerrie... toch?"), out);
        assertTrue(hollows(game).isEmpty());
        assertFalse(game.world().isThundering());
        assertEquals(24000, game.world().method_8532());
    }
}
