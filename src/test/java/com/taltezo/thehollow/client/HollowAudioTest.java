package com.taltezo.thehollow.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltezo.thehollow.TestGame;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.entity.HollowState;

import java.nio.file.Path;

import net.minecraft.client.main.Game;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * F2 and F3: the heartbeat, breathing and scared-user layers by distance and state, and the world
 * duck the sound system applies while a Hollow hunts close by. The controller keeps its instances
 * in static fields, so after every test the player walks away and they stop.
 */
class HollowAudioTest {

    private static final String HEARTBEAT = "client sound thehollow:hollow.heartbeat (hostile) volume ";
    private static final String BREATHING = "client sound thehollow:hollow.breathing (hostile) volume ";
    private static final String SCARED = "client sound thehollow:hollow.scared_user (hostile) volume ";

    @TempDir
    Path dir;
    private Game game;

    private static HollowEntity hollow(Game game) {
        return game.world().method_18467(HollowEntity.class, game.player().method_5829().method_1014(128.0)).get(0);
    }

    /** The player walks away, looking ahead (a jumpscare Hollow stays unseen): every layer stops. */
    private String leave() {
        return TestGame.run(game, "look 180 0", "/tp 0 64 -100", "/tick 2");
    }

    @AfterEach
    void stopLayers() {
        leave();
    }

    @Test
    void layersFollowTheDistanceToAnIdleHollow() {
        game = TestGame.start(dir);
        // By day the Hollow stands still (it leaves at sunrise), IDLE, at 0 64 0.
        TestGame.run(game, "/hollow spawn");
        String far = TestGame.run(game, "/tp 0 64 36", "/tick 2");
        assertEquals(HollowState.IDLE, hollow(game).getState());
        assertFalse(far.contains("client sound thehollow:hollow.heartbeat"), far);

        // 10 blocks: heartbeat (32 - 10) / 32 and breathing (12 - 10) / 12 of the way up; not yet scared.
        String near = TestGame.run(game, "/tp 0 64 10", "/tick 1");
        assertTrue(near.contains(HEARTBEAT + "0.75 "), near);
        assertTrue(near.contains(BREATHING + "0.22 "), near);
        assertFalse(near.contains("scared_user"), near);
        assertTrue(TestGame.run(game, "/tp 0 64 5", "/tick 1").contains(SCARED + "0.80 "));
        // The sound engine stops every sound, as when a world is left: the layers start again.
        game.client().method_1483().method_4881();
        String again = TestGame.run(game, "/tick 1");
        assertTrue(again.contains(HEARTBEAT) && again.contains(SCARED), again);

        String gone = leave();
        for (String layer : new String[] {"heartbeat", "breathing", "scared_user"}) {
            assertTrue(gone.contains("client sound stopped thehollow:hollow." + layer), gone);
        }
    }

    @Test
    void staringHollowFloorsTheHeartbeatBeyondItsRange() {
        // Aimed at for one decision cycle, the Hollow 36 blocks ahead starts to stare.
        game = TestGame.start(dir, "stareAimTicks", 1);
        TestGame.run(game, "/time set night", "/tp 0 64 36", "/hollow spawn", "/tp 0 64 0");
        String out = TestGame.run(game, "/tick 5");
        assertEquals(HollowState.STARING, hollow(game).getState());
        // stalkHeartbeatFloor 0.5 between heartbeatMinVolume 0.2 and heartbeatMaxVolume 1.0.
        assertTrue(out.contains(HEARTBEAT + "0.60 "), out);
        assertFalse(out.contains("breathing"), out);
        assertTrue(leave().contains("client sound stopped thehollow:hollow.heartbeat"));
    }

    @Test
    void aJumpscareHollowDrivesNoLayer() {
        game = TestGame.start(dir);
        String out = TestGame.run(game, "/time set night", "/hollow jumpscare", "/tick 20");
        HollowEntity h = hollow(game);
        assertTrue(h.isJumpscare() && h.method_5858(game.player()) < 25.0);
        assertFalse(out.contains("client sound thehollow:hollow."), out);
    }

    @Test
    void worldSoundsAreDuckedWhileAHollowHuntsCloseBy() {
        // The duck reaches its target in one tick; the impostor's footsteps come 10 ticks in.
        game = TestGame.start(dir, "silenceFadeSpeed", 1.0, "impostorOnlineTicks", 20);
        TestGame.run(game, "/time set night", "/tp 0 64 15", "/hollow spawn", "/tp 0 64 0", "look 180 0",
                "/hollow impostor");
        String block = "client sound minecraft:block.grass.break (blocks) volume ";
        assertTrue(TestGame.run(game, "break 2 63 2").contains(block + "1.00 "));

        String hunt = TestGame.run(game, "/tick 12");
        assertEquals(HollowState.HUNTING, hollow(game).getState());
        // Hunting floors the heartbeat; the mod's own sounds and the players' footsteps stay whole.
        assertTrue(hunt.contains(HEARTBEAT + "0.88 "), hunt);
        assertTrue(hunt.contains("client sound thehollow:hollow.step (hostile) volume 0.80 "), hunt);
        assertTrue(hunt.contains("client sound minecraft:block.grass.step (players) volume 1.00 "), hunt);
        // A one-off world sound starts ducked, the thunder (weather) too.
        assertTrue(TestGame.run(game, "break 2 63 3").contains(block + "0.20 "));
        String storm = TestGame.run(game, "/summon lightning_bolt 3 64 3", "/tick 1");
        assertTrue(storm.contains("client sound minecraft:entity.lightning_bolt.thunder (weather) volume 0.20 "), storm);

        // Still hunting, but out of silenceRange: the world comes back.
        int z = (int) hollow(game).method_23321() - 30;
        String away = TestGame.run(game, "/tp 0 64 " + z, "/tick 1", "break 0 63 " + (z - 1));
        assertEquals(HollowState.HUNTING, hollow(game).getState());
        assertTrue(away.contains(block + "1.00 "), away);
    }
}
