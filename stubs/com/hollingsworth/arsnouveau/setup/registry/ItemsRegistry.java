// Stand-in for Ars Nouveau's content: the Thread of Repairing and one armor piece with three tiers of slots.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.registry.PerkRegistry;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public final class ItemsRegistry {
    public static Item SORCERER_ROBES;

    private ItemsRegistry() {
    }

    public static void register() {
        PerkRegistry.registerPerk(RepairingPerk.INSTANCE);
        SORCERER_ROBES = Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("ars_nouveau", "sorcerer_robes"),
                new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().durability(500)
                        .component(DataComponentRegistry.ARMOR_PERKS, new ArmorPerkHolder(null, List.of(), 0, Map.of()))));
        PerkSlot one = new PerkSlot(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "one"), 1);
        PerkSlot two = new PerkSlot(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "two"), 2);
        PerkSlot three = new PerkSlot(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "three"), 3);
        PerkRegistry.registerPerkProvider(SORCERER_ROBES, List.of(List.of(one), List.of(one, two), List.of(one, two, three)));
    }
}
