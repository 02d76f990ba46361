// Stand-in for Minecraft's PlayerListS2CPacket (intermediary class_2703): TAB-list rows added or changed.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class class_2703 implements class_2596 {
    private final EnumSet<class_5893> field_40698;
    private final List<class_2705> field_12369;

    /** The row of one player with one action. */
    public class_2703(class_5893 action, class_3222 player) {
        field_40698 = EnumSet.of(action);
        field_12369 = List.of(new class_2705(player.method_5667(), player.method_7334(), true,
                player.field_13987.method_52405(), player.getGameMode(), null, null));
    }

    @Override public String toString() { return "player list " + field_40698 + " " + field_12369; }

    public enum class_5893 {
        field_29136, field_40700, field_29137, field_29138;

        @Override public String toString() { return new String[]{"add player", "initialize chat", "update game mode", "update listed"}[ordinal()]; }
    }

    /** One row: whose it is, listed or not, latency, game mode, shown name and chat session. */
    public record class_2705(UUID profileId, GameProfile profile, boolean listed, int latency, class_1934 gameMode,
                             class_2561 displayName, Object chatSession) {
        @Override public String toString() {
            return profile.getName() + " (" + profileId + ", " + gameMode + ", " + latency + " ms" + (listed ? "" : ", unlisted") + ")";
        }
    }
}
