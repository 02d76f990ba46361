// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): keeps every packet sent to its player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class class_3244 {
    private final class_3222 player;
    private final List<class_2596> sent = new ArrayList<>();
    /** Round-trip time in ms as the host measures it (0 on the integrated server). */
    public int latency;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() { return player; }
    public int method_52405() { return latency; }
    public void method_14364(class_2596 packet) { sent.add(packet); }

    /** Host: the packets sent since the last call, oldest first. */
    public List<class_2596> drainPackets() {
        List<class_2596> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }

    /** Moves the player; each coordinate or angle named in relative is an offset from the current one. */
    public void method_14360(double x, double y, double z, float yaw, float pitch, Set<class_2709> relative) {
        double nx = relative.contains(class_2709.field_12400) ? player.method_23317() + x : x;
        double ny = relative.contains(class_2709.field_12398) ? player.method_23318() + y : y;
        double nz = relative.contains(class_2709.field_12403) ? player.method_23321() + z : z;
        player.method_5808(nx, ny, nz, yaw, pitch);
        player.method_5847(yaw);
        method_14364(new Teleport(nx, ny, nz, yaw, pitch));
    }

    /** A chat or system message to the player. */
    public record Message(class_2561 text) implements class_2596 {
        @Override public String toString() { return "chat: " + text.getString(); }
    }

    /** The client is told to move its player here. */
    public record Teleport(double x, double y, double z, float yaw, float pitch) implements class_2596 {
        @Override public String toString() { return String.format("teleport to %.2f %.2f %.2f yaw %.1f pitch %.1f", x, y, z, yaw, pitch); }
    }
}
