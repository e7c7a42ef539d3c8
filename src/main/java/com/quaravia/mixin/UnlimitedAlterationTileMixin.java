package com.quaravia.mixin;

import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lift the hardcoded cap of 3 in AlterationTile.addPerkStack.
 * We replace the constant 3 with Integer.MAX_VALUE so the limit is never reached.
 */
@Mixin(value = AlterationTile.class, remap = false)
public class UnlimitedAlterationTileMixin {

    /**
     * Every literal 3 in addPerkStack is replaced, not only the cap, so any other use of 3 there
     * changes too.
     */
    @ModifyConstant(method = "addPerkStack", constant = @Constant(intValue = 3), remap = false)
    private int removeThreePerkCap(int original) {
        return Integer.MAX_VALUE;
    }
}
