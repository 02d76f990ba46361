/*
 * Tells GeckoLib which geometry, texture and animation files to use for HollowEntity. All three
 * paths are fixed constants built through TheHollow.id, so every Hollow shares one model, texture
 * and animation set whatever its state.
 */
package com.taltezo.thehollow.client;

import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.entity.HollowEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib-Modell-Zuordnung: Geometrie, Textur und Animation der Hollow.
 */
@Environment(EnvType.CLIENT)
public class HollowGeoModel extends GeoModel<HollowEntity> {
    /**
     * Built once when the class loads and returned by the getters below without any per-entity
     * choice.
     */
    private static final class_2960 MODEL =
            TheHollow.id("geo/hollow.geo.json");
    private static final class_2960 TEXTURE =
            TheHollow.id("textures/entity/hollow.png");
    private static final class_2960 ANIMATION =
            TheHollow.id("animations/hollow.animation.json");

    @Override
    public class_2960 getModelResource(HollowEntity animatable) {
        return MODEL;
    }

    @Override
    public class_2960 getTextureResource(HollowEntity animatable) {
        return TEXTURE;
    }

    @Override
    public class_2960 getAnimationResource(HollowEntity animatable) {
        return ANIMATION;
    }
}
