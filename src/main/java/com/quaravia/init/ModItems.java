package com.quaravia.init;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Deferred register for items under the quaravia namespace; entries resolve only
     * once it is attached to the mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.createItems("quaravia");
}
