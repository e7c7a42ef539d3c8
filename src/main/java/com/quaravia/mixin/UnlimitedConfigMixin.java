package com.quaravia.mixin;

import com.quaravia.DefaultThreadsConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lift the hardcoded 3-slot cap in DefaultThreadsConfig.
 * - loadCustomArmorFromJson: replace 3 with Integer.MAX_VALUE (only first occurrence).
 * - getDefaultTiers: replace 3 with Integer.MAX_VALUE.
 */
@Mixin(value = DefaultThreadsConfig.class, remap = false)
public class UnlimitedConfigMixin {

    /**
     * ordinal 0 limits this to the first 3 in the method; any later 3s keep their value.
     */
    @ModifyConstant(method = "loadCustomArmorFromJson", constant = @Constant(intValue = 3, ordinal = 0), remap = false)
    private static int removeConfigReadCap(int original) {
        return Integer.MAX_VALUE;
    }

    /**
     * Every literal 3 in getDefaultTiers is replaced.
     */
    @ModifyConstant(method = "getDefaultTiers", constant = @Constant(intValue = 3), remap = false)
    private static int removeDefaultTierCopyCap(int original) {
        return Integer.MAX_VALUE;
    }
}
