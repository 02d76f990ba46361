// Stand-in for Minecraft's Blocks (intermediary class_2246): the vanilla blocks, registered under their ids.
package net.minecraft;

import static net.minecraft.class_2248.*;

public final class class_2246 {
    private class_2246() {}

    private static final class_2498 STONE = new class_2498("stone", 1.0F, 1.0F), WOOD = new class_2498("wood", 1.0F, 1.0F),
            GRASS = new class_2498("grass", 1.0F, 1.0F), GRAVEL = new class_2498("gravel", 1.0F, 1.0F),
            GLASS = new class_2498("glass", 1.0F, 1.0F), METAL = new class_2498("metal", 1.0F, 1.5F),
            WOOL = new class_2498("wool", 1.0F, 1.0F), COBWEB = new class_2498("cobweb", 1.0F, 1.0F),
            NETHERRACK = new class_2498("netherrack", 1.0F, 1.0F), SOUL_SAND = new class_2498("soul_sand", 1.0F, 1.0F),
            SOUL_SOIL = new class_2498("soul_soil", 1.0F, 1.0F), BERRY_BUSH = new class_2498("sweet_berry_bush", 1.0F, 1.0F),
            POWDER_SNOW = new class_2498("powder_snow", 1.0F, 1.0F);
    private static final class_265 FULL = class_265.fullCube(), NONE = class_265.empty();

    public static final class_2248 field_10124 = reg("air", new class_2248(0, STONE, NONE, AIR | REPLACEABLE));
    public static final class_2248 field_10340 = reg("stone", solid(1.5F, STONE));
    public static final class_2248 field_10445 = reg("cobblestone", solid(2.0F, STONE));
    public static final class_2248 field_9987 = reg("bedrock", solid(-1.0F, STONE));
    public static final class_2248 field_10499 = reg("barrier", new class_2248(-1.0F, STONE, FULL, 0));
    public static final class_2248 field_10164 = reg("lava", new class_2248(100, STONE, NONE, REPLACEABLE).light(15).fluid(class_3610.LAVA));
    public static final class_2248 field_10036 = reg("fire", new class_2248(0, WOOL, NONE, REPLACEABLE).light(15));
    public static final class_2248 field_22089 = reg("soul_fire", new class_2248(0, WOOL, NONE, REPLACEABLE).light(10));
    public static final class_2248 field_10336 = reg("torch", new class_2248(0, WOOD, NONE, 0).light(14));
    public static final class_2248 field_10099 = reg("wall_torch", new class_2248(0, WOOD, NONE, 0, class_2741.field_12481).light(14));
    public static final class_2248 field_22092 = reg("soul_torch", new class_2248(0, WOOD, NONE, 0).light(10));
    public static final class_2248 field_22093 = reg("soul_wall_torch", new class_2248(0, WOOD, NONE, 0, class_2741.field_12481).light(10));
    public static final class_2248 field_10343 = reg("cobweb", new class_2248(4.0F, COBWEB, NONE, 0));
    public static final class_2248 field_10034 = reg("chest", new class_2281(2.5F, WOOD));
    public static final class_2248 field_10380 = reg("trapped_chest", new class_2281(2.5F, WOOD));
    public static final class_2248 field_16328 = reg("barrel", new class_2248(2.5F, WOOD, FULL, OPAQUE | BLOCK_ENTITY));
    public static final class_2248 field_17350 = reg("campfire", campfire(15));
    public static final class_2248 field_23860 = reg("soul_campfire", campfire(10));
    public static final class_2248 field_10092 = reg("magma_block", solid(0.5F, STONE).light(3));
    public static final class_2248 field_10029 = reg("cactus", new class_2248(0.4F, WOOL, class_265.cuboid(1, 0, 1, 15, 15, 15), 0));
    public static final class_2248 field_16999 = reg("sweet_berry_bush", new class_2248(0, BERRY_BUSH, NONE, 0));
    public static final class_2248 field_27879 = reg("powder_snow", new class_2248(0.25F, POWDER_SNOW, NONE, 0));
    public static final class_2248 field_10606 = reg("wither_rose", new class_2248(0, GRASS, NONE, 0));
    public static final class_2248 field_10515 = reg("netherrack", solid(0.4F, NETHERRACK));
    public static final class_2248 field_23869 = reg("soul_soil", solid(0.5F, SOUL_SOIL));
    public static final class_2248 field_10114 = reg("soul_sand", new class_2248(0.5F, SOUL_SAND, class_265.cuboid(0, 0, 0, 16, 14, 16), OPAQUE));
    public static final class_2248 field_22423 = reg("blackstone", solid(1.5F, STONE));
    public static final class_2248 field_10481 = reg("skeleton_skull", skull());
    public static final class_2248 field_10177 = reg("wither_skeleton_skull", skull());
    public static final class_2248 field_10388 = reg("skeleton_wall_skull",
            new class_2248(1.0F, STONE, class_265.cuboid(4, 4, 8, 12, 12, 16), BLOCK_ENTITY, class_2741.field_12481));
    /**
     * This fence has one shape, the bare post, and no connection properties; in the game a fence
     * joins its neighbours through north, east, south and west properties that widen its shape.
     */
    public static final class_2248 field_10620 = reg("oak_fence", new class_2248(2.0F, WOOD, class_265.cuboid(6, 0, 6, 10, 24, 10), 0));
    public static final class_2248 field_9973 = reg("iron_door", new class_2323(5.0F, METAL, "iron_door"));
    public static final class_2248 field_10453 = reg("iron_trapdoor", new class_2533(5.0F, METAL));

    static {
        // Plain blocks for building a scene, reachable by id only.
        reg("grass_block", solid(0.6F, GRASS));
        reg("dirt", solid(0.5F, GRAVEL));
        reg("stone_bricks", solid(1.5F, STONE));
        reg("oak_planks", solid(2.0F, WOOD));
        // This log has no properties; in the game a log is a pillar block with an axis property
        // for the direction it lies along.
        reg("oak_log", solid(2.0F, WOOD));
        reg("glass", new class_2248(0.3F, GLASS, FULL, 0));
        reg("water", new class_2248(100, STONE, NONE, REPLACEABLE).fluid(class_3610.WATER));
        reg("oak_door", new class_2323(3.0F, WOOD, "wooden_door"));
        reg("oak_trapdoor", new class_2533(3.0F, WOOD));
        reg("oak_fence_gate", new class_2349(2.0F, WOOD));
        // In the game, block tags come from data packs, not from code; here a block has a tag only
        // if tag() adds it, and in this file only red_bed calls it.
        reg("red_bed", new class_2248(0.2F, WOOD, class_265.cuboid(0, 0, 0, 16, 9, 16), BLOCK_ENTITY, class_2741.field_12481)
                .tag(class_3481.field_16443));
    }

    static void init() {}

    private static class_2248 solid(float hardness, class_2498 sounds) { return new class_2248(hardness, sounds, FULL, OPAQUE); }

    /**
     * This campfire always gives its light level and has only a facing property; in the game it
     * also has lit, signal_fire and waterlogged properties, and it gives light only while lit.
     */
    private static class_2248 campfire(int light) {
        return new class_2248(2.0F, WOOD, class_265.cuboid(0, 0, 0, 16, 7, 16), BLOCK_ENTITY, class_2741.field_12481).light(light);
    }

    private static class_2248 skull() {
        return new class_2248(1.0F, STONE, class_265.cuboid(4, 0, 4, 12, 8, 12), BLOCK_ENTITY, class_2741.field_12532);
    }

    private static class_2248 reg(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", id), block);
    }
}
