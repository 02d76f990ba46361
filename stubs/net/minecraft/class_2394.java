// Stand-in for Minecraft's ParticleEffect (intermediary class_2394): a kind of particle, known by its id.
package net.minecraft;

public class class_2394 {
    private final class_2960 id;

    class_2394(class_2960 id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
