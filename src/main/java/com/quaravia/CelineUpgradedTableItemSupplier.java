/*
 * Builds the block item for the upgraded table with default properties; it reads UPGRADED_BLOCK,
 * so it works only after that block is registered.
 */
package com.quaravia;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class CelineUpgradedTableItemSupplier implements Supplier {
    @Override
    public Object get() {
        return new BlockItem((Block) CelineRegistry.UPGRADED_BLOCK.get(), new Item.Properties());
    }
}
