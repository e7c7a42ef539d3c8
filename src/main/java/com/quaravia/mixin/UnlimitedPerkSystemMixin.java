/*
 * Lifts the read cap and the write cap together. If only one were lifted, the number of slots
 * saved to NBT and the number loaded back would differ.
 */
package com.quaravia.mixin;

import com.quaravia.PerkSystemOverride;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lift the hardcoded 3-slot cap in PerkSystemOverride's NBT serialization
 * (getOverriddenPerkSlots and savePerkSlotsToNBT).
 */
@Mixin(value = PerkSystemOverride.class, remap = false)
public class UnlimitedPerkSystemMixin {

    /**
     * Every int 3 in getOverriddenPerkSlots is affected, because no ordinal narrows the match.
     */
    @ModifyConstant(method = "getOverriddenPerkSlots", constant = @Constant(intValue = 3), remap = false)
    private static int removeReadCap(int original) {
        return Integer.MAX_VALUE;
    }

    @ModifyConstant(method = "savePerkSlotsToNBT", constant = @Constant(intValue = 3), remap = false)
    private static int removeWriteCap(int original) {
        return Integer.MAX_VALUE;
    }
}
