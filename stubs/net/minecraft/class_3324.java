// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }

    /** Host: the player joins: listed, put into its world, and shown in the TAB list. */
    public void add(class_3222 player) {
        players.add(player);
        player.method_51469().method_8649(player);
        for (class_3222 p : players) p.field_13987.method_14364(new class_2703(class_2703.class_5893.field_29136, player));
    }

    /** Host: the player leaves the server and its world. */
    public void remove(class_3222 player) {
        players.remove(player);
        player.method_31472();
        for (class_3222 p : players) p.field_13987.method_14364(new class_7828(List.of(player.method_5667())));
    }
}
