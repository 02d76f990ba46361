package com.taltezo.thehollow.mixin;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_2703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setters for the final action set and entry list of the player info update packet.
 */
@Mixin(class_2703.class)
public interface PlayerInfoUpdateAccessor {

    @Accessor("field_40698")
    @Mutable
    void setActions(EnumSet<class_2703.class_5893> actions);

    @Accessor("field_12369")
    @Mutable
    void setEntries(List<class_2703.class_2705> entries);
}
