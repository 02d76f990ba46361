/*
 * Registers the Hollow spawn egg item and adds it to a creative inventory tab.
 */
package com.taltezo.thehollow.registry;

import com.taltezo.thehollow.TheHollow;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModItems {

    public static class_1826 HOLLOW_SPAWN_EGG;

    private ModItems() {}

    public static void register() {
        // Reads ModEntities.HOLLOW here, so ModEntities.register must run first; otherwise the egg
        // is built with a null type.
        HOLLOW_SPAWN_EGG = class_2378.method_10230(class_7923.field_41178,
                TheHollow.id("hollow_spawn_egg"),
                new class_1826(ModEntities.HOLLOW, 0x1A1A1A, 0x8B0000, new class_1792.class_1793()));

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
                .register(entries -> entries.method_45421(HOLLOW_SPAWN_EGG));
    }
}
