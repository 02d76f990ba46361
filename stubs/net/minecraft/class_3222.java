// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987;

    /** Host: a player in the world; join it with the player manager's add. */
    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** Host: changes the game mode and tells the TAB list. */
    public void changeGameMode(class_1934 mode) {
        gameMode = mode;
        field_13987.method_14364(new class_2703(class_2703.class_5893.field_29137, this));
    }

    /** A chat or system message shown to this player. */
    public void method_43496(class_2561 message) { field_13987.method_14364(new class_3244.Message(message)); }

    /** Moves the player (to another world if needed) and tells the client. */
    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        if (target != method_37908()) {
            method_37908().entities.remove(this);
            setWorld(target);
            target.method_8649(this);
        }
        field_13987.method_14360(x, y, z, yaw, pitch, Set.of());
    }

    /** A dead player respawns at the world spawn 20 ticks after dying. */
    @Override
    protected void method_6108() {
        if (++deathTime < 20) return;
        deathTime = 0;
        dead = false;
        java.util.List.copyOf(getStatusEffects().keySet()).forEach(this::method_6016);
        method_6033(method_6063());
        field_6017 = 0;
        method_18799(class_243.field_1353);
        class_2338 spawn = method_51469().spawnPos;
        int y = method_51469().method_8624(class_2902.class_2903.field_13197, spawn.method_10263(), spawn.method_10260());
        field_13987.method_14360(spawn.method_10263() + 0.5, y, spawn.method_10260() + 0.5, 0, 0, Set.of());
    }
}
