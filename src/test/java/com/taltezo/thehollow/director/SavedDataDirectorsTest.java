/*
 * Checks that the intro flash and the starter scares keep what they did across a quit and restart.
 * The same temporary directory is started twice with the same settings, so the second game loads
 * the world the first one saved. Settings built with `only` switch every other director off, so
 * the only Hollows and sounds come from the director under test.
 */
package com.taltezo.thehollow.director;

import static com.taltezo.thehollow.TestGame.run;
import static com.taltezo.thehollow.director.PeriodicDirectorsTest.only;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;
import com.taltezo.thehollow.entity.HollowEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** C: the intro flash and the starter scares, which keep what they did in the world's saved data over a restart. */
class SavedDataDirectorsTest {

    @TempDir
    Path dir;

    private static List<HollowEntity> hollows(Game g) {
        // The region is built from fixed numbers rather than from the player, so the search does
        // not depend on where the player stands.
        return g.world().method_18467(HollowEntity.class, new class_238(-100, 0, -100, 100, 100, 100));
    }

    @Test
    void introFlashOnceAfterItsDelayAndNotAgainAfterARestart() {
        Object[] cfg = only("introFlashEnabled", true, "introFlashDelaySeconds", 1);
        Game g = TestGame.start(dir, cfg);
        // A delay of one second is 20 ticks: nothing has fired at tick 15, and by tick 25 the
        // flash has fired.
        assertFalse(run(g, "/tick 15").contains("isawsomething"), "not before its delay");
        String out = run(g, "/tick 10");
        assertTrue(out.contains("sound thehollow:hollow.isawsomething"), out);
        assertTrue(out.contains("entity + thehollow:hollow#"), out);
        // The game ends with quit before the same directory is started again.
        run(g, "/tick 40", "quit");

        g = TestGame.start(dir, cfg);
        // A hundred ticks is far past the one-second delay, so no flash means the saved world kept
        // the fact that it had already happened.
        assertFalse(run(g, "/tick 100").contains("isawsomething"), "the world remembers the player saw it");
    }

    @Test
    void starterSpendsItsBudgetOnlyAtNightAndKeepsItOverARestart() {
        // The budget is fixed at exactly one scare, and a per-check chance of 1.0 makes that scare
        // certain wherever it is allowed to fire.
        Object[] cfg = only("starterEnabled", true, "starterJumpscaresMin", 1, "starterJumpscaresMax", 1,
                "starterPerCheckChance", 1.0, "jumpscareTimeoutTicks", 20);
        Game g = TestGame.start(dir, cfg);
        // Four hundred daytime ticks with no Hollow show that the budget is spent only at night.
        assertFalse(run(g, "/tick 400").contains("entity + thehollow"), "by day nothing is spent");
        assertTrue(run(g, "/time set night", "/tick 200").contains("entity + thehollow:hollow#"), "one scare at night");
        run(g, "/tick 400");
        assertTrue(hollows(g).isEmpty());
        run(g, "quit");

        // the gate opens again 6000 ticks after that scare: a budget rolled anew would be spent by 22000
        g = TestGame.start(dir, cfg);
        // The 9000 ticks after nightfall run past the gate's reopening, so the silence shows the
        // spent budget of one was loaded rather than rolled again.
        assertFalse(run(g, "/time set night", "/tick 9000").contains("entity + thehollow"), "the budget of one is spent");
    }
}
