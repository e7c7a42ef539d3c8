/*
 * Alteration table block whose only change is that each placed block creates a
 * CelineUpgradedAlterationTile instead of what the parent would create.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.common.block.AlterationTable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CelineUpgradedAlterationTableBlock extends AlterationTable {

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CelineUpgradedAlterationTile(pos, state);
    }
}
