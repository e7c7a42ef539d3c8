/*
 * Serves two roles: as the registry supplier it builds a block entity type valid only on the
 * upgraded block, and as the factory passed into that builder it creates each tile for a position
 * and state.
 */
package com.quaravia;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CelineUpgradedTileSupplier implements BlockEntityType.BlockEntitySupplier, Supplier {
    @Override
    public BlockEntity create(BlockPos pos, BlockState state) {
        return new CelineUpgradedAlterationTile(pos, state);
    }

    @Override
    public Object get() {
        return BlockEntityType.Builder.of(this, (Block) CelineRegistry.UPGRADED_BLOCK.get()).build(null);
    }
}
