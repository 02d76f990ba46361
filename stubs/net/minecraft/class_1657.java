// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Creative and spectator players are refused damage from any source here, while the game still
 * lets sources that bypass invulnerability, such as the void, hurt creative players.
 */
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    protected class_1934 gameMode = class_1934.field_9215;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** Players: living attributes, walking speed 0.1, bare-hand damage 1. */
    static class_5132.class_5133 playerAttributes() {
        return livingAttributes().method_26868(class_5134.field_23719, 0.1).method_26868(class_5134.field_23721, 1.0);
    }

    public GameProfile method_7334() { return profile; }
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    public class_1934 getGameMode() { return gameMode; }
    public boolean method_7337() { return gameMode == class_1934.field_9220; }
    @Override public boolean method_7325() { return gameMode == class_1934.field_9219; }

    /** Creative and spectator players take no damage. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_7337() || method_7325()) return false;
        return super.method_5643(source, amount);
    }

    /** A standing player's eyes are at 1.62. */
    @Override protected class_4048 method_55694(class_4050 pose) { return super.method_55694(pose).method_55685(1.62F); }

    /** Host: lies down in the bed at pos. */
    public void sleep(class_2338 pos) {
        setSleepingPosition(pos.method_10062());
        method_18380(class_4050.field_18078);
        setPosition(pos.method_10263() + 0.5, pos.method_10264() + 0.5625, pos.method_10260() + 0.5);
        method_18799(class_243.field_1353);
    }

    /** Gets out of bed. */
    public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        // Both arguments are ignored here; in the game they decide whether the sleep timer resets
        // and whether sleeping players are recounted.
        setSleepingPosition(null);
        method_18380(class_4050.field_18076);
    }

    @Override public String toString() { return profile.getName() + " " + super.toString(); }
}
