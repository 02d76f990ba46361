// Stand-in for Minecraft's ChestBlock (intermediary class_2281): a chest with its block entity.
package net.minecraft;

public class class_2281 extends class_2248 {
    class_2281(float hardness, class_2498 sounds) {
        super(hardness, sounds, class_265.cuboid(1, 0, 1, 15, 14, 15), BLOCK_ENTITY, class_2741.field_12481);
    }
}
