/*
 * Drives a fresh test game through command lines and searches the text `TestGame.run` returns for
 * the renderer's animation lines. A Hollow first shows idle with spawn layered on it, then run
 * once it is hunting, stalk while it lurks and swim when its pose is swimming. Hand-triggered
 * animations show alongside these. Each test starts its own game in a temporary directory, and
 * `hollow` reads the entity's state so each log line can be matched to the state that caused it.
 */
package com.taltezo.thehollow.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.entity.HollowState;

import java.nio.file.Path;

import net.minecraft.client.main.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** F1: each Hollow near the player is drawn every frame; its controllers pick the animation. */
class HollowRendererTest {

    @TempDir
    Path dir;

    private static HollowEntity hollow(Game game) {
        // Takes the first HollowEntity the world query returns for a region built from the player
        // and 128.0. `get(0)` throws on an empty list, so call this only after a Hollow has been
        // spawned.
        return game.world().method_18467(HollowEntity.class, game.player().method_5829().method_1014(128.0)).get(0);
    }

    @Test
    void drawsTheHollowWithItsSpawnIdleRunAndTriggeredAnimations() {
        Game game = TestGame.start(dir);
        // A Hollow 15 blocks behind the player at night: it appears, stands, then chases.
        TestGame.run(game, "/time set night", "/tp 0 64 15", "/hollow spawn", "/tp 0 64 0", "look 180 0");
        String first = TestGame.run(game, "/tick 1");
        // Both controllers' animations appear on one line joined by " + ", and the trailing
        // newline makes this the whole line. One tick after the spawn the idle loop and the spawn
        // animation play together.
        assertTrue(first.contains(": animation.hollow.idle + animation.hollow.spawn\n"), first);
        String chase = TestGame.run(game, "/tick 10");
        // Ten ticks on, the Hollow has seen the player and is hunting, and the run animation
        // replaces idle on that controller.
        assertEquals(HollowState.HUNTING, hollow(game).getState());
        assertTrue(chase.contains(": animation.hollow.run"), chase);

        // Triggered by hand: "jumpscare" on the scare controller, the others on the action one.
        String out = TestGame.run(game, "/hollow anim hurt", "/hollow anim jumpscare", "/tick 1");
        // The feedback text is the plugin's own message and is matched word for word, so any
        // change to its wording breaks this check.
        assertTrue(out.contains("feedback: [Hollow] animatie jumpscare getriggerd."), out);
        // The scare controller's animation is printed before the action controller's, whatever
        // order the triggers were sent in.
        assertTrue(out.contains("animation.hollow.jumpscare + animation.hollow.hurt\n"), out);
    }

    @Test
    void stalkingLurkerPlaysTheStalkLoop() {
        Game game = TestGame.start(dir);
        TestGame.run(game, "/time set night", "/hollow lurk");
        String out = TestGame.run(game, "/tick 10");
        // Checking the state first shows that stalk comes from the STALKING state rather than from
        // a leftover animation.
        assertEquals(HollowState.STALKING, hollow(game).getState());
        assertTrue(out.contains(": animation.hollow.stalk\n"), out);
    }

    @Test
    void swimmingPoseOverridesTheHuntState() {
        Game game = TestGame.start(dir);
        TestGame.run(game, "/time set night", "/fill -10 60 5 10 63 25 water", "/tp 0 64 15", "/hollow spawn",
                "/tp 0 64 0", "look 180 0");
        String out = TestGame.run(game, "/tick 10");
        // The water filled around the spawn point puts the Hollow in the swimming pose while it
        // hunts, and that pose wins over the hunt state's run animation.
        assertTrue(hollow(game).isSwimmingPose());
        assertTrue(out.contains(": animation.hollow.swim"), out);
    }
}
