/*
 * Client-only GeckoLib renderer for HollowEntity; each instance the registry creates gets its own
 * HollowGeoModel for geometry, texture and animation.
 */
package com.taltezo.thehollow.client;

import com.taltezo.thehollow.entity.HollowEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5617;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Environment(EnvType.CLIENT)
public class HollowRenderer extends GeoEntityRenderer<HollowEntity> {
    public HollowRenderer(class_5617.class_5618 context) {
        super(context, new HollowGeoModel());
    }
}
