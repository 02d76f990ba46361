/*
 * Registers the Hollow entity type and binds its default attributes. register must run before
 * anything reads HOLLOW, which is null until then.
 */
package com.taltezo.thehollow.registry;

import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class ModEntities {

    public static class_1299<HollowEntity> HOLLOW;

    private ModEntities() {}

    public static void register() {
        HollowConfig c = HollowConfig.get();
        // The hitbox width and height are read from the config once, at registration, so later
        // config changes do not resize already registered Hollows.
        HOLLOW = class_2378.method_10230(class_7923.field_41177,
                TheHollow.id("hollow"),
                class_1299.class_1300.method_5903(HollowEntity::new, class_1311.field_6302)
                        .method_17687((float) c.hitboxWidth, (float) c.hitboxHeight)
                        .method_27299(10)
                        .method_5905("hollow"));

        // Attaches the attribute set built by HollowEntity.createAttributes to every Hollow of
        // this type.
        FabricDefaultAttributeRegistry.register(HOLLOW, HollowEntity.createAttributes());
    }
}
