// Stand-in for Minecraft's FenceGateBlock (intermediary class_2349): a gate, 1.5 blocks high to jump over when closed.
package net.minecraft;

public class class_2349 extends class_2248 {
    class_2349(float hardness, class_2498 sounds) {
        super(hardness, sounds, class_265.cuboid(0, 0, 6, 16, 24, 10), 0, class_2741.field_12481, class_2741.field_12537);
    }
}
