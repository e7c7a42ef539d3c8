package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Upgrades are counted in slots: tier = slot count minus one, capped at three slots.
 */
public class ArmorUpgradeHandler {

    public static ItemStack upgradeArmorTier(ItemStack armor, int newTier) {

        // Must be armor
        if (!(armor.getItem() instanceof ArmorItem)) {
            return armor;
        }

        // Get current perk slots from Ars Nouveau (using override)
        List<PerkSlot> currentSlots = PerkSystemOverride.getOverriddenPerkSlots(armor);
        int currentTier = getCurrentTier(currentSlots);

        // Must be upgrading to a higher tier
        if (newTier <= currentTier) {
            // A tier at or below the current one returns the same stack, not a copy.
            return armor;
        }

        // Get the default configuration for this armor from our config
        String itemId = BuiltInRegistries.ITEM.getKey(armor.getItem()).toString();

        List<Integer> defaultLevels = DefaultThreadsConfig.getDefaultTiers(itemId);

        // Create new perk slots based on tier
        List<PerkSlot> newSlots = new ArrayList<>();
        // Tier 0 or 1 gives 1 or 2 slots; any tier of 2 or more gives 3. Tier 5 still yields only
        // 3 slots.
        int targetSlotCount = Math.min(newTier + 1, DefaultThreadsConfig.MAX_THREADS_PER_ARMOR); // newTier 1→2 slots, 2 or more→3 slots

        // For each slot we need, get the appropriate perk ID and level
        for (int i = 0; i < targetSlotCount; i++) {
            // Create the perk ID for this slot
            ResourceLocation slotId = ResourceLocation.fromNamespaceAndPath("quaravia", "slot_" + (i + 1));

            // Get level from our config (or default to 1)
            int configLevel = (!defaultLevels.isEmpty() && i < defaultLevels.size()) ? defaultLevels.get(i) : 1;

            // Check if we already have a slot like this
            if (i < currentSlots.size()) {
                // Keep existing slot but update level if needed
                int existingLevel = currentSlots.get(i).value();
                // An existing slot's level never decreases; a config level of 2 raises an existing
                // 1 to 2.
                int newLevel = Math.max(existingLevel, configLevel);
                newSlots.add(new PerkSlot(slotId, newLevel));
            } else {
                // Add new slot with configured level
                newSlots.add(new PerkSlot(slotId, configLevel));
            }
        }

        // Apply the new perk slots to the armor
        // Create a copy and save to NBT
        ItemStack result = armor.copy();
        PerkSystemOverride.savePerkSlotsToNBT(result, newSlots);

        return result;
    }

    /**
     * Gets the current tier of an armor item based on its perk slots
     */
    public static int getCurrentTier(ItemStack armor) {
        List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(armor);
        return getCurrentTier(slots);
    }

    /**
     * Helper to determine tier based on number of perk slots
     */
    private static int getCurrentTier(List<PerkSlot> slots) {
        // Tier 0 = 1 slot, Tier 1 = 2 slots, Tier 2 = 3 slots
        return Math.max(0, slots.size() - 1);
    }

    /**
     * Check if armor can be upgraded to the specified tier
     */
    public static boolean canUpgradeToTier(ItemStack armor, int targetTier) {
        if (!(armor.getItem() instanceof ArmorItem))
            return false;

        List<PerkSlot> currentSlots = PerkSystemOverride.getOverriddenPerkSlots(armor);
        int currentTier = getCurrentTier(currentSlots);

        // Can only upgrade to the next tier
        return targetTier == currentTier + 1 && targetTier <= 2; // Max tier is 2 (max 3 slots)
    }
}
