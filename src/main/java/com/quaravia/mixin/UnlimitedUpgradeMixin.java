/*
 * No ordinal is set, so every int 3 inside upgradeArmorTier becomes Integer.MAX_VALUE, including
 * any use of 3 other than the slot cap.
 */
package com.quaravia.mixin;

import com.quaravia.ArmorUpgradeHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lift the hardcoded 3-slot cap in ArmorUpgradeHandler.upgradeArmorTier.
 */
@Mixin(value = ArmorUpgradeHandler.class, remap = false)
public class UnlimitedUpgradeMixin {

    @ModifyConstant(method = "upgradeArmorTier", constant = @Constant(intValue = 3), remap = false)
    private static int removeUpgradeSlotCap(int original) {
        return Integer.MAX_VALUE;
    }
}
