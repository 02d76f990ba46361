// Stand-in for Minecraft's MinecraftServer: the worlds, the players and the tick counter.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final File saveDir;
    private final List<class_3218> worlds = new ArrayList<>();
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    /** Host: a server whose world is saved under saveDir (e.g. "world"). */
    public MinecraftServer(File saveDir) { this.saveDir = saveDir; }

    /** Creates the overworld and loads what was saved of it. */
    public void method_3735() {
        class_3218 overworld = new class_3218(this);
        worlds.add(overworld);
        try {
            overworld.load(saveDir);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Could not load the world from " + saveDir, e);
        }
    }

    public class_3218 method_30002() { return worlds.get(0); }
    public Iterable<class_3218> method_3738() { return worlds; }
    public class_3324 method_3760() { return playerManager; }
    public int method_3780() { return ticks; }

    /** Host: one server tick (the host fires END_SERVER_TICK after it). */
    public void tick() {
        for (class_3218 w : worlds) w.method_18765(() -> true);
        ticks++;
    }

    /** Host: writes the world under the save folder. */
    public void save() throws IOException { method_30002().save(saveDir); }
}
