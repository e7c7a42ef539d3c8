/*
 * Each handler is static because Mixin needs it to match its static target. Since no ordinal is
 * given, every int 3 in the named method is replaced, not only the slot bound.
 */
package com.quaravia.mixin;

import com.quaravia.ThreadModifyCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lift the hardcoded slot limits in ThreadModifyCommand by replacing the constant 3
 * with Integer.MAX_VALUE in register(), modifyThreadForTarget() and initializeDefaultsForTarget().
 */
@Mixin(value = ThreadModifyCommand.class, remap = false)
public class UnlimitedCommandMixin {

    /**
     * The incoming value is ignored, and the replacement is the largest int, 2147483647.
     */
    @ModifyConstant(method = "register", constant = @Constant(intValue = 3), remap = false)
    private static int removeCommandSlotCap(int original) {
        return Integer.MAX_VALUE;
    }

    @ModifyConstant(method = "modifyThreadForTarget", constant = @Constant(intValue = 3), remap = false)
    private static int removeModifySlotCap(int original) {
        return Integer.MAX_VALUE;
    }

    @ModifyConstant(method = "initializeDefaultsForTarget", constant = @Constant(intValue = 3), remap = false)
    private static int removeInitializeDefaultsCap(int original) {
        return Integer.MAX_VALUE;
    }
}
