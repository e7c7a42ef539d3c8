package com.quaravia.init;

import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    /**
     * Deferred register for blocks under the quaravia namespace; entries resolve only
     * once it is attached to the mod event bus.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.createBlocks("quaravia");
}
