package com.taltezo.thehollow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.taltezo.thehollow.config.HollowConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Game;

/**
 * Starts the game as a player would (the mod loaded from fabric.mod.json, mixins applied by the
 * agent) in a fresh folder, with config values changed in config/thehollow.json and loaded again,
 * as /hollow reload does.
 */
public final class TestGame {

    private static final Path CONFIG = Path.of("config", "thehollow.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private TestGame() {
    }

    /** A new game in dir; keyValues are config overrides as name, value, name, value, ... */
    public static Game start(Path dir, Object... keyValues) {
        return start(dir, 2, keyValues);
    }

    public static Game start(Path dir, int opLevel, Object... keyValues) {
        try {
            Files.deleteIfExists(CONFIG);
            Game game = Game.start(dir, opLevel);
            if (!Files.exists(CONFIG)) HollowConfig.load();
            if (keyValues.length > 0) {
                JsonObject json = GSON.fromJson(Files.readString(CONFIG), JsonObject.class);
                for (int i = 0; i < keyValues.length; i += 2) {
                    json.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
                }
                Files.writeString(CONFIG, GSON.toJson(json));
                HollowConfig.load();
            }
            return game;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines one after another and gives everything printed, one line each. */
    public static String run(Game game, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            for (String s : game.input(line)) sb.append(s).append('\n');
        }
        return sb.toString();
    }
}
