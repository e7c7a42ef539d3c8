// Stand-in for Ars Nouveau's PerkRegistry: perks and their thread items by id, and the slots each
// armor item offers per tier.
package com.hollingsworth.arsnouveau.api.registry;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.common.items.PerkItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PerkRegistry {
    private static final Map<ResourceLocation, IPerk> PERKS = new LinkedHashMap<>();
    private static final Map<Item, List<List<PerkSlot>>> PROVIDERS = new HashMap<>();

    private PerkRegistry() {
    }

    /** Registers the perk and its thread item under the perk's id. */
    public static void registerPerk(IPerk perk) {
        PERKS.put(perk.getRegistryName(), perk);
        Registry.register(BuiltInRegistries.ITEM, perk.getRegistryName(), new PerkItem(perk));
    }

    public static void registerPerkProvider(Item item, List<List<PerkSlot>> slotsByTier) {
        PROVIDERS.put(item, slotsByTier);
    }

    public static Map<ResourceLocation, IPerk> getPerkMap() {
        return PERKS;
    }

    public static List<List<PerkSlot>> getPerkProvider(ItemStack stack) {
        return PROVIDERS.get(stack.getItem());
    }
}
