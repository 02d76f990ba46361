/*
 * Starts one shared game before all tests and keeps what it prints during startup. The tests then
 * check three things: that the mod's entrypoints ran and its mixins reached their target classes;
 * that the config file is rewritten with defaults, read again on reload and falls back on bad
 * input; and that its entity, sounds and spawn egg are registered. All three tests share that
 * single game and the config file in the working directory, so what one leaves behind (config,
 * entities, time of day) is what the next sees.
 */
package com.taltezo.thehollow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.mixin.PlayerInfoUpdateAccessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1140;
import net.minecraft.class_1299;
import net.minecraft.class_1826;
import net.minecraft.class_2703;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.client.main.Game;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** A: the mod loaded from fabric.mod.json, its config file, and what it registers. */
class LoadingTest {

    /**
     * Relative to the working directory, not the temp dir, so it is the same file TestGame writes
     * and the reload reads.
     */
    private static final Path CONFIG = Path.of("config", "thehollow.json");
    private static String startLog;
    /**
     * One game for the whole class, so changes made by one test carry into the next.
     */
    private static Game game;

    @BeforeAll
    static void start(@TempDir Path dir) {
        // The assignment sits inside the lambda so the captured output covers the whole startup,
        // including the entrypoint's log line checked later.
        startLog = log(() -> game = TestGame.start(dir));
    }

    /** What the mod logs (slf4j-simple prints to standard output) while r runs. */
    private static String log(Runnable r) {
        // The real stream is kept so the finally block can put it back; otherwise a failure in r
        // would leave all later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        // Decodes with the platform charset, the same one the PrintStream used to encode.
        return bytes.toString();
    }

    /**
     * True when some method declared directly on target carries the merge annotation naming the
     * mixin. mixin is the name below com.taltezo.thehollow, so "mixin.ExampleMixin" matches
     * com.taltezo.thehollow.mixin.ExampleMixin. Only declared methods are searched.
     */
    private static boolean merged(Class<?> target, String mixin) {
        return Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                .anyMatch(a -> a != null && a.mixin().equals("com.taltezo.thehollow." + mixin));
    }

    @Test
    void entrypointsRunAndMixinsApplied() {
        // Passing the whole captured log as the message shows it when the check fails.
        assertTrue(startLog.contains("INFO thehollow - [thehollow] The Hollow geladen."), startLog);
        // the client entrypoint bound the renderer: a spawned Hollow is drawn with its animation
        String out = TestGame.run(game, "/hollow spawn", "/tick 1");
        assertTrue(out.contains("animation thehollow:hollow#"), out);
        assertTrue(merged(MinecraftServer.class, "mixin.ExampleMixin"));
        assertTrue(merged(class_3218.class, "mixin.ServerLevelSleepMixin"));
        // The accessor is checked by the target class implementing the accessor interface rather
        // than with merged.
        assertTrue(PlayerInfoUpdateAccessor.class.isAssignableFrom(class_2703.class));
        assertTrue(merged(class_310.class, "client.mixin.ExampleClientMixin"));
        assertTrue(merged(class_1140.class, "client.mixin.SoundEngineVolumeMixin"));
    }

    @Test
    void configWrittenWithDefaultsAndReloaded() throws IOException {
        // Files.delete throws if the file is already gone; the test game's start ensures it
        // exists.
        Files.delete(CONFIG);
        assertTrue(TestGame.run(game, "/hollow reload").contains("feedback: [Hollow] config herladen."));
        JsonObject written = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(2.5, written.get("hitboxHeight").getAsDouble());
        assertEquals(48, written.get("spawnAttempts").getAsInt());

        // a changed value is seen by the next command
        Files.writeString(CONFIG, "{\"spawnAttempts\": 0}");
        // With spawnAttempts 0 no spawn spot is ever tried, so at night the encounter is bound to
        // fail with the no-spot error.
        String out = TestGame.run(game, "/time set night", "/hollow reload", "/hollow encounter");
        assertTrue(out.contains("error: Geen geschikte spawn-plek gevonden (35-70 blk, uit zicht). Probeer opnieuw."), out);

        // a file that does not parse, or holds a word where a number belongs, is reported and the defaults are used
        for (String broken : new String[] {"{\"spawnAttempts\": ", "{\"spawnAttempts\": 0, \"spawnCueVolume\": \"loud\"}"}) {
            Files.writeString(CONFIG, broken);
            // The failure goes to the logger, not to the command output that game.input returns,
            // so it is read through log.
            String log = log(() -> game.input("/hollow reload"));
            assertTrue(log.contains("Config config/thehollow.json kon niet gelezen worden, standaardwaarden blijven"), log);
        }
        // The last broken file also held spawnAttempts 0, so an encounter that starts proves the
        // default attempt count is back.
        out = TestGame.run(game, "/hollow encounter");
        assertTrue(out.contains("feedback: [Hollow] nacht-encounter gestart"), out);
    }

    @Test
    void registersEntitySoundsAndSpawnEgg() {
        // Looks up the type registered under thehollow:hollow; its height of 2.5 matches the
        // hitboxHeight default checked above.
        class_1299<?> type = class_7923.field_41177.method_10223(TheHollow.id("hollow"));
        assertEquals(0.8F, type.dimensions.width);
        assertEquals(2.5F, type.dimensions.height);
        TestGame.run(game, "/summon thehollow:hollow 5 64 5");
        HollowEntity h = game.world().method_18467(HollowEntity.class, game.player().method_5829().method_1014(20)).get(0);
        assertEquals(100.0F, h.method_6063());
        assertEquals(6, h.method_6096());

        // Each id is thehollow:hollow. plus the name, and the name is the assertion message, so a
        // failure shows which sound is missing.
        for (String s : new String[] {"dig_distant", "dig_close", "impact", "snarl", "step", "rumble", "jumpscare",
                "entity_laugh", "jumpscare_final", "scared_user", "heartbeat", "breathing", "scarypiano",
                "isawsomething", "scarycavesound", "behindyou", "deepcountdown", "spawn_1", "spawn_2", "spawn_3"}) {
            assertTrue(class_7923.field_41172.method_10250(TheHollow.id("hollow." + s)), s);
        }

        // The printed spawn_eggs list must be exactly the one egg from this mod.
        assertTrue(TestGame.run(game, "creative").contains("creative tab spawn_eggs: [thehollow:hollow_spawn_egg]"));
        class_1826 egg = (class_1826) class_7923.field_41178.method_10223(TheHollow.id("hollow_spawn_egg"));
        // assertSame: the egg must hold the very type object that was registered, not just an
        // equal one.
        assertSame(type, egg.getEntityType());
    }
}
