// Stand-in for Ars Nouveau's IPerk: a thread's perk, with the attribute modifiers it gives its armor.
package com.hollingsworth.arsnouveau.api.perk;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public interface IPerk {
    ResourceLocation getRegistryName();

    @Deprecated
    default Multimap<Attribute, AttributeModifier> getModifiers(EquipmentSlot slot, ItemStack stack, int slotValue) {
        return ImmutableMultimap.of();
    }

    default ItemAttributeModifiers applyAttributeModifiers(ItemAttributeModifiers modifiers, ItemStack stack,
                                                           int slotValue, EquipmentSlotGroup slot) {
        return modifiers;
    }
}
