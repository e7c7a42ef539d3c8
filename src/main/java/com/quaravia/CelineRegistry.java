/*
 * Sets up deferred registration of one block, its block item and its block entity type, all under
 * the id upgraded_alteration_table in the quaravia namespace; register must be given the event bus
 * so the three registers fire.
 */
package com.quaravia;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CelineRegistry {
    private CelineRegistry() {
    }

    public static final DeferredRegister BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "quaravia");
    public static final DeferredRegister ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "quaravia");
    public static final DeferredRegister BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "quaravia");

    /**
     * Field order matters: the three registers are initialized above these holders, and the item
     * and tile suppliers read this holder only when they are invoked during registration.
     */
    public static DeferredHolder UPGRADED_BLOCK = BLOCKS.register("upgraded_alteration_table", new CelineUpgradedTableBlockSupplier());

    static {
        ITEMS.register("upgraded_alteration_table", new CelineUpgradedTableItemSupplier());
    }

    public static DeferredHolder UPGRADED_TILE = BLOCK_ENTITIES.register("upgraded_alteration_table", new CelineUpgradedTileSupplier());

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
