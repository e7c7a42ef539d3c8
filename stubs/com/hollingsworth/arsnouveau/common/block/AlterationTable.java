// Stand-in for Ars Nouveau's alteration table block.
package com.hollingsworth.arsnouveau.common.block;

import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AlterationTable extends Block {
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlterationTile(pos, state);
    }
}
