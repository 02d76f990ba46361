// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where, and what they are told.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_243 position;
    private final class_241 rotation;
    private final int level;
    private final class_3222 player;
    /** Host: feedback lines, and error lines starting with "[error] ", to print. */
    public final List<String> output = new ArrayList<>();

    public class_2168(MinecraftServer server, class_3218 world, class_243 position, class_241 rotation, int level, class_3222 player) {
        this.server = server;
        this.world = world;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.player = player;
    }

    /** Host: the source of a command the player types, at the player's place with the given permission level. */
    public static class_2168 of(class_3222 player, int level) {
        return new class_2168(player.field_13995, player.method_51469(), player.method_19538(),
                new class_241(player.method_36455(), player.method_36454()), level, player);
    }

    public MinecraftServer method_9211() { return server; }
    public class_3218 method_9225() { return world; }
    public class_243 method_9222() { return position; }
    public class_241 method_9210() { return rotation; }
    public boolean method_9259(int required) { return level >= required; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(class_2561.method_43470("A player is required to run this command here"));
        return player;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { output.add(feedback.get().getString()); }
    public void method_9213(class_2561 message) { output.add("[error] " + message.getString()); }
}
