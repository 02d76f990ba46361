// Stand-in for Minecraft's TrapdoorBlock (intermediary class_2533): a hatch that lies flat when closed.
package net.minecraft;

public class class_2533 extends class_2248 {
    class_2533(float hardness, class_2498 sounds) {
        super(hardness, sounds, class_265.cuboid(0, 0, 0, 16, 3, 16), 0, class_2741.field_12481, class_2741.field_12537);
    }
}
