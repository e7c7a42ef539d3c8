/*
 * Block entity that keeps the parent's alteration table behavior but is built with the registered
 * UPGRADED_TILE type, so that holder must be filled before any instance exists.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CelineUpgradedAlterationTile extends AlterationTile {

    public CelineUpgradedAlterationTile(BlockPos pos, BlockState state) {
        super((BlockEntityType) CelineRegistry.UPGRADED_TILE.get(), pos, state);
    }
}
