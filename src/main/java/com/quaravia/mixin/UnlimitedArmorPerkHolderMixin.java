/*
 * Replaces ArmorPerkHolder.getSlotsForTier so that an armor piece offers at least as many slots as
 * it stores perks. The base slots come from the perk provider at the holder's tier, numbered
 * thread slots fill any gap, and the list is returned sorted by value.
 */
package com.quaravia.mixin;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.registry.PerkRegistry;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(value = ArmorPerkHolder.class, remap = false)
public class UnlimitedArmorPerkHolderMixin {

    @Overwrite
    public List<PerkSlot> getSlotsForTier(ItemStack stack) {
        var provider = PerkRegistry.getPerkProvider(stack);
        if (provider == null) {
            return Collections.emptyList();
        }

        ArmorPerkHolder instance = (ArmorPerkHolder) (Object) this;
        // The tier is clamped into the provider's index range. For example, tier 5 with 3 tier
        // entries uses index 2, and a negative tier uses 0.
        int tier = Math.max(Math.min(instance.getTier(), provider.size() - 1), 0);

        // The provider's list is copied so that adding slots never changes the provider's own
        // data.
        var slots = new ArrayList<>(provider.get(tier));
        int maxPossibleSlot = instance.getPerks().size();

        // Add extra slots so every stored perk has a slot to sit in
        for (int i = slots.size() + 1; i <= maxPossibleSlot; i++) {
            slots.add(new PerkSlot(
                ResourceLocation.fromNamespaceAndPath("quaravia", "thread_" + i),
                i
            ));
        }

        slots.sort(Comparator.comparingInt(PerkSlot::value));
        return slots;
    }
}
