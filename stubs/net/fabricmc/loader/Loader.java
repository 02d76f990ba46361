// Stand-in for Fabric Loader's mod discovery and entrypoint calls: reads every fabric.mod.json on
// the class path, names its mixin configs and calls its main and client entrypoints.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds mods only as fabric.mod.json resources on the class path, with no dependency checks or
 * load ordering, unlike Fabric Loader.
 */
public final class Loader {
    static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static List<JsonObject> mods;
    private static boolean mainDone;
    private static boolean clientDone;

    private Loader() {}

    /** Calls every mod's "main" entrypoints (ModInitializer.onInitialize), once per process. */
    public static synchronized void initialize() {
        if (!mainDone) {
            mainDone = true;
            run("main", ModInitializer.class, ModInitializer::onInitialize);
        }
    }

    /** Calls every mod's "client" entrypoints (ClientModInitializer.onInitializeClient), once per process. */
    public static synchronized void initializeClient() {
        if (!clientDone) {
            clientDone = true;
            run("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        }
    }

    /** The mixin config names of every mod, in class path order. */
    static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods()) {
            if (mod.has("mixins")) {
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    // Every listed config is added, while Fabric Loader skips a config whose
                    // environment field names the other side.
                    configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
        }
        return configs;
    }

    static synchronized List<JsonObject> mods() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(Loader.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                        LOGGER.info("Loading mod {} {} from {}", mod.get("id").getAsString(),
                                mod.get("version").getAsString(), url);
                        found.add(mod);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read fabric.mod.json", e);
            }
            mods = found;
        }
        return mods;
    }

    private static <T> void run(String key, Class<T> type, Consumer<T> call) {
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                LOGGER.info("Calling {} entrypoint {} of mod {}", key, name, mod.get("id").getAsString());
                T entrypoint;
                try {
                    // Only a no-argument constructor is used; Fabric Loader's default adapter also
                    // accepts Class::member references.
                    entrypoint = type.cast(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("cannot create entrypoint " + name, ex);
                }
                // An exception here stops the remaining entrypoints, whereas Fabric Loader calls
                // them all before rethrowing.
                call.accept(entrypoint);
            }
        }
    }
}
