// Stand-in for Minecraft's BlockEntity (intermediary class_2586): the extra data of a block such as a chest.
package net.minecraft;

public class class_2586 {
    public final class_2338 pos;
    public final class_2680 state;

    public class_2586(class_2338 pos, class_2680 state) { this.pos = pos.method_10062(); this.state = state; }
}
