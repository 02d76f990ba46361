// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's view of the server's world.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    private final class_3218 server;

    /** Sees the blocks, entities and rules of the server world as they are synced. */
    public class_638(class_3218 server) {
        super(server, true);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return null; }
    @Override public long method_8532() { return server.method_8532(); }
    @Override public long getTime() { return server.getTime(); }
    @Override public boolean isRaining() { return server.isRaining(); }
    @Override public boolean isThundering() { return server.isThundering(); }
}
