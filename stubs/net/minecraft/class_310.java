// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client of the integrated server.
package net.minecraft;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private final MinecraftServer server;
    private final class_1144 soundManager = new class_1144();
    public class_638 field_1687;
    public class_746 field_1724;
    /** Host: the game is paused (e.g. the pause menu is open). */
    public boolean paused;
    /** Host: the creative inventory's spawn-eggs tab, its entries collected when the client starts. */
    public final class_1761 spawnEggsTab = new class_1761(class_7706.field_40205);

    public class_310(MinecraftServer server) {
        this.server = server;
    }

    public class_1144 method_1483() { return soundManager; }
    public boolean method_1493() { return paused; }

    /** Starts the client: joins the integrated server's overworld as its first player. */
    public void method_1514() {
        field_1687 = new class_638(server.method_30002());
        field_1724 = new class_746(field_1687, server.method_3760().method_14571().get(0));
        // The game collects each creative tab's entries; mods add theirs through the tab's modify event.
        ItemGroupEvents.modifyEntriesEvent(spawnEggsTab.getKey()).invoker().modifyEntries(spawnEggsTab.getItems()::add);
    }

    /** Host: one client tick (the host fires END_CLIENT_TICK after it). */
    public void tick() {
        if (paused) return;
        if (field_1724 != null) field_1724.tick();
        soundManager.tick();
    }
}
