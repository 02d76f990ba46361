// Stand-in for Minecraft's PathNode (intermediary class_9): one block cell of a path.
package net.minecraft;

public class class_9 {
    public final int x, y, z;

    public class_9(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2338 method_22879() { return new class_2338(x, y, z); }

    @Override public String toString() { return "Node{" + x + ", " + y + ", " + z + "}"; }
}
