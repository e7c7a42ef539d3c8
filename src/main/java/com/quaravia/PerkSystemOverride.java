/*
 * Works out an armor stack's thread slots, reading them from its PerkData NBT list when present
 * and otherwise seeding them from DefaultThreadsConfig and saving them onto the stack. After the
 * first seeding later reads take the NBT path, so config changes no longer reach that stack.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PerkSystemOverride {

    public static List<PerkSlot> getOverriddenPerkSlots(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
            return new ArrayList<>();
        }

        CompoundTag tag = ItemStackNbt.getTag(stack);
        List<PerkSlot> slots = new ArrayList<>();

        // Only the first MAX_THREADS_PER_ARMOR entries count, tiers are clamped (a missing or 0
        // Tier reads as 1, 250 as 100), and entries whose Slot id won't parse are dropped.
        if (tag != null && tag.contains("PerkData", Tag.TAG_LIST)) {
            ListTag perkList = tag.getList("PerkData", Tag.TAG_COMPOUND);

            for (int i = 0; i < perkList.size() && i < DefaultThreadsConfig.MAX_THREADS_PER_ARMOR; i++) {
                CompoundTag slotTag = perkList.getCompound(i);
                String slotId = slotTag.getString("Slot");
                int tier = slotTag.getInt("Tier");

                tier = Math.max(1, Math.min(DefaultThreadsConfig.MAX_THREAD_LEVEL, tier));

                ResourceLocation location = ResourceLocation.tryParse(slotId);
                if (location != null) {
                    slots.add(new PerkSlot(location, tier));
                }
            }
        } else {
            // A stack flagged as manually cleared stays empty instead of getting defaults back.
            if (tag != null && tag.getBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG)) {
                return slots;
            }

            Item item = stack.getItem();
            String itemId = BuiltInRegistries.ITEM.getKey(item).toString();

            List<Integer> defaultLevels = DefaultThreadsConfig.getDefaultTiers(itemId);
            if (!defaultLevels.isEmpty()) {
                for (int i = 0; i < defaultLevels.size(); i++) {
                    // Default slots are named quaravia:slot_1, slot_2 and so on, in config order.
                    ResourceLocation slotId = ResourceLocation.fromNamespaceAndPath("quaravia", "slot_" + (i + 1));
                    slots.add(new PerkSlot(slotId, defaultLevels.get(i)));
                }
                savePerkSlotsToNBT(stack, slots);
            }
        }

        return slots;
    }

    /**
     * Rebuilds PerkData from scratch with only Slot and Tier, so any Perk or Data held in the old
     * entries is dropped.
     */
    public static void savePerkSlotsToNBT(ItemStack stack, List<PerkSlot> slots) {
        CompoundTag tag = ItemStackNbt.getOrCreateTag(stack);
        ListTag perkList = new ListTag();

        for (int i = 0; i < slots.size() && i < DefaultThreadsConfig.MAX_THREADS_PER_ARMOR; i++) {
            PerkSlot slot = slots.get(i);
            CompoundTag slotTag = new CompoundTag();
            slotTag.putString("Slot", slot.id().toString());
            int tierValue = slot.value();
            tierValue = Math.max(1, Math.min(DefaultThreadsConfig.MAX_THREAD_LEVEL, tierValue));
            slotTag.putInt("Tier", tierValue);
            perkList.add(slotTag);
        }

        tag.put("PerkData", perkList);
        // The manual-clear flag is removed only when at least one slot was written; saving an
        // empty list keeps the flag and stores an empty PerkData.
        if (!perkList.isEmpty()) {
            tag.remove(ArmorThreadManager.MANUAL_CLEAR_TAG);
        }
        ItemStackNbt.setTag(stack, tag);
    }
}
