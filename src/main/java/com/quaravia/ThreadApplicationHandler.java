package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.registry.PerkRegistry;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps a per-slot "PerkData" list in the stack's custom tag alongside the Ars Nouveau perk data,
 * and keeps the two in step after every change.
 */
public class ThreadApplicationHandler {
    
    /**
     * Writes threadId into an existing slot entry; it never creates slots, so an index past the
     * end of "PerkData" does nothing.
     */
    public static void applyThread(ItemStack armor, String threadId, int slotIndex) {
        CompoundTag nbt = ItemStackNbt.getOrCreateTag(armor);
        ListTag perkData = nbt.getList("PerkData", Tag.TAG_COMPOUND);
        
        // Nothing to do if the slot does not exist
        if (perkData.size() <= slotIndex) {
            return;
        }
        
        CompoundTag slotTag = perkData.getCompound(slotIndex);
        slotTag.putString("Perk", threadId);
        slotTag.putLong("AppliedTime", System.currentTimeMillis());
        // Puts the edited entry back and writes the whole tag to the stack, so the change takes
        // effect even if the getters hand back copies.
        perkData.set(slotIndex, slotTag);
        nbt.put("PerkData", perkData);

        // Ars Nouveau's data takes priority in the sync below, so the thread is written there too.
        if (nbt.contains("an_stack_perks", Tag.TAG_COMPOUND)) {
            CompoundTag stackPerks = nbt.getCompound("an_stack_perks");
            if (stackPerks.contains("perks", Tag.TAG_LIST)) {
                ListTag arsPerks = stackPerks.getList("perks", Tag.TAG_COMPOUND);
                while (arsPerks.size() <= slotIndex) {
                    arsPerks.add(new CompoundTag());
                }
                CompoundTag arsPerk = arsPerks.getCompound(slotIndex);
                arsPerk.putString("perk", threadId);
                arsPerks.set(slotIndex, arsPerk);
                stackPerks.put("perks", arsPerks);
                nbt.put("an_stack_perks", stackPerks);
            }
        }
        ItemStackNbt.setTag(armor, nbt);

        // The component holds its perks without gaps, so a slot past its end takes the next place.
        ArmorPerkHolder holder = armor.get(DataComponentRegistry.ARMOR_PERKS);
        ResourceLocation perkId = ResourceLocation.tryParse(threadId);
        IPerk perk = perkId == null ? null : PerkRegistry.getPerkMap().get(perkId);
        if (holder != null && perk != null) {
            List<IPerk> perks = new ArrayList<>(holder.getPerks());
            if (slotIndex < perks.size()) {
                perks.set(slotIndex, perk);
            } else {
                perks.add(perk);
            }
            armor.set(DataComponentRegistry.ARMOR_PERKS, holder.setPerks(perks));
        }
        
        // The sync runs after the write and copies the new "Perk" back from Ars Nouveau data,
        // which takes priority when present; a thread that data can't hold is overwritten.
        syncWithArsNouveau(armor);
    }
    
    /**
     * Clears one slot in all four stores: our "PerkData", "an_stack_perks", the top-level "perks"
     * list and the armor perks component.
     */
    public static void removeThread(ItemStack armor, int slotIndex) {
        CompoundTag nbt = ItemStackNbt.getTag(armor);
        if (nbt == null) {
            return;
        }
        // This flag marks that the user cleared a slot; the sync only removes it once it copies a
        // real perk into a slot.
        nbt.putBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG, true);
        
        // Remove our custom perk data
        ListTag perkData = nbt.getList("PerkData", Tag.TAG_COMPOUND);
        if (perkData.size() > slotIndex) {
            CompoundTag slotTag = perkData.getCompound(slotIndex);
            slotTag.remove("Perk");
            slotTag.remove("perk");
            slotTag.remove("AppliedTime");
            slotTag.remove("ThreadType");
            slotTag.remove("Name");
            slotTag.remove("PerkLevel");
            slotTag.remove("ThreadLevel");
            slotTag.remove("level");

            String slotId = slotTag.getString("Slot");
            int tier = slotTag.getInt("Tier");
            // Rebuilds the entry from just "Slot" and "Tier", so any keys beyond the ones removed
            // above are dropped as well.
            CompoundTag cleanSlotTag = new CompoundTag();
            cleanSlotTag.putString("Slot", slotId);
            cleanSlotTag.putInt("Tier", tier);
            perkData.set(slotIndex, cleanSlotTag);
            nbt.put("PerkData", perkData);
        }
        
        // Also remove from Ars Nouveau's stack perk data
        if (nbt.contains("an_stack_perks", Tag.TAG_COMPOUND)) {
            CompoundTag stackPerks = nbt.getCompound("an_stack_perks");
            if (stackPerks.contains("perks", Tag.TAG_LIST)) {
                ListTag arsPerks = stackPerks.getList("perks", Tag.TAG_COMPOUND);
                if (arsPerks.size() > slotIndex) {
                    CompoundTag arsPerk = arsPerks.getCompound(slotIndex);
                    arsPerk.remove("perk");
                    arsPerk.remove("level");

                    String slot = arsPerk.getString("slot");
                    CompoundTag cleanArsPerk = new CompoundTag();
                    cleanArsPerk.putString("slot", slot);
                    arsPerks.set(slotIndex, cleanArsPerk);
                    stackPerks.put("perks", arsPerks);
                    nbt.put("an_stack_perks", stackPerks);
                }
            }
        }

        // Remove from Ars Nouveau's armor perk data and lower the tier accordingly.
        if (nbt.contains("perks", Tag.TAG_LIST)) {
            ListTag perks = nbt.getList("perks", Tag.TAG_COMPOUND);
            if (slotIndex >= 0 && slotIndex < perks.size()) {
                // Unlike the first two stores, this removes the list element, so later slots shift
                // down one index. "tier" follows the new size minus one, never below zero; e.g.
                // three perks with one removed gives two and tier 1.
                perks.remove(slotIndex);
                if (perks.isEmpty()) {
                    nbt.remove("perks");
                } else {
                    nbt.put("perks", perks);
                }
                nbt.putInt("tier", Math.max(0, perks.size() - 1));
            }
        }

        // And from the armor perks component, which the sync would otherwise copy the thread back
        // from; like "perks", later slots shift down one index.
        ArmorPerkHolder holder = armor.get(DataComponentRegistry.ARMOR_PERKS);
        if (holder != null && slotIndex >= 0 && slotIndex < holder.getPerks().size()) {
            List<IPerk> perks = new ArrayList<>(holder.getPerks());
            perks.remove(slotIndex);
            armor.set(DataComponentRegistry.ARMOR_PERKS, holder.setPerks(perks));
        }
        
        ItemStackNbt.setTag(armor, nbt);
        syncWithArsNouveau(armor);
    }
    
    /**
     * Drops every perk store and the tier, but keeps the slot layout, which the sync then rebuilds
     * from the armor's perk slots.
     */
    public static void removeAllThreads(ItemStack armor) {
        CompoundTag nbt = ItemStackNbt.getOrCreateTag(armor);
        nbt.putBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG, true);
        
        // Clear our custom perk data
        nbt.remove("PerkData");
        
        // Clear Ars Nouveau's perk data as well
        if (nbt.contains("an_stack_perks", Tag.TAG_COMPOUND)) {
            CompoundTag stackPerks = nbt.getCompound("an_stack_perks");
            stackPerks.remove("perks");
            nbt.put("an_stack_perks", stackPerks);
        }

        nbt.remove("perks");
        nbt.remove("tier");

        // And the armor perks component, which the sync would otherwise copy every thread back from
        ArmorPerkHolder holder = armor.get(DataComponentRegistry.ARMOR_PERKS);
        if (holder != null) {
            armor.set(DataComponentRegistry.ARMOR_PERKS, holder.setPerks(List.of()));
        }
        
        ItemStackNbt.setTag(armor, nbt);
        syncWithArsNouveau(armor);
    }
    
    /**
     * True only when slot slotIndex holds a "Perk" string; a missing tag or an index past the end
     * gives false.
     */
    public static boolean hasThread(ItemStack armor, int slotIndex) {
        if (!ItemStackNbt.hasTag(armor)) {
            return false;
        }
        
        CompoundTag nbt = ItemStackNbt.getTag(armor);
        ListTag perkData = nbt.getList("PerkData", Tag.TAG_COMPOUND);
        if (perkData.size() <= slotIndex) {
            return false;
        }
        
        CompoundTag slotTag = perkData.getCompound(slotIndex);
        return slotTag.contains("Perk", Tag.TAG_STRING);
    }
    
    /**
     * Returns null rather than an empty string when the tag, slot or perk is missing.
     */
    public static String getThread(ItemStack armor, int slotIndex) {
        if (!ItemStackNbt.hasTag(armor)) {
            return null;
        }
        
        CompoundTag nbt = ItemStackNbt.getTag(armor);
        ListTag perkData = nbt.getList("PerkData", Tag.TAG_COMPOUND);
        if (perkData.size() <= slotIndex) {
            return null;
        }
        
        CompoundTag slotTag = perkData.getCompound(slotIndex);
        if (slotTag.contains("Perk", Tag.TAG_STRING)) {
            return slotTag.getString("Perk");
        }
        
        return null;
    }
    
    /**
     * Rebuilds "PerkData" from Ars Nouveau's data. The "an_stack_perks" list wins, then the
     * ARMOR_PERKS component. The stack is written only if "PerkData" or the manual-clear flag
     * changed.
     */
    public static void syncWithArsNouveau(ItemStack armor) {
        CompoundTag nbt = ItemStackNbt.getOrCreateTag(armor);
        boolean hadPerkData = nbt.contains("PerkData", Tag.TAG_LIST);
        // The old list is kept as a string so that, at the end, an edit made in place can still be
        // detected.
        String previousPerkData = hadPerkData ? nbt.getList("PerkData", Tag.TAG_COMPOUND).toString() : "";
        boolean previousManualClear = nbt.getBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG);
        ListTag perkData = nbt.contains("PerkData", Tag.TAG_LIST) 
            ? nbt.getList("PerkData", Tag.TAG_COMPOUND) 
            : new ListTag();
        
        // Initialize with the armor's perk slots if empty
        if (perkData.isEmpty()) {
            // Slot layout and tiers come from the overridden perk slots, in the same order as the
            // stack's perk index.
            List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(armor);
            for (int i = 0; i < slots.size(); i++) {
                PerkSlot slot = slots.get(i);
                CompoundTag slotTag = new CompoundTag();
                slotTag.putString("Slot", slot.id().toString());
                slotTag.putInt("Tier", slot.value());
                perkData.add(slotTag);
            }
        }

        // Normalize perk IDs and remove empty/invalid perk payloads.
        for (int i = 0; i < perkData.size(); i++) {
            CompoundTag slotTag = perkData.getCompound(i);

            // Moves the lowercase "perk" key to "Perk" unless "Perk" is already there, in which
            // case the lowercase one is left alone.
            if (slotTag.contains("perk", Tag.TAG_STRING) && !slotTag.contains("Perk", Tag.TAG_STRING)) {
                slotTag.putString("Perk", slotTag.getString("perk"));
                slotTag.remove("perk");
                perkData.set(i, slotTag);
            }

            if (slotTag.contains("Perk", Tag.TAG_STRING)) {
                String perkStr = slotTag.getString("Perk");
                ResourceLocation parsed = ResourceLocation.tryParse(perkStr);
                // An empty string, an id that fails to parse, or any id containing "empty" counts
                // as no perk.
                if (perkStr.isBlank() || parsed == null || isEmptyPerk(parsed)) {
                    clearPerkPayload(slotTag);
                    perkData.set(i, slotTag);
                }
            }
        }

        // Prefer Ars Nouveau stack perk data as source of truth when it exists.
        // If it exists but has no valid perks, this clears stale perk slots.
        boolean syncedFromArsPerks = false;
        if (nbt.contains("an_stack_perks", Tag.TAG_COMPOUND)) {
            CompoundTag stackPerks = nbt.getCompound("an_stack_perks");
            if (stackPerks.contains("perks", Tag.TAG_LIST)) {
                syncedFromArsPerks = true;
                // Every slot is wiped before copying, so slots past the end of the Ars list end up
                // empty; extra Ars entries beyond our slot count are ignored.
                for (int i = 0; i < perkData.size(); i++) {
                    CompoundTag slotTag = perkData.getCompound(i);
                    clearPerkPayload(slotTag);
                    perkData.set(i, slotTag);
                }

                ListTag arsPerks = stackPerks.getList("perks", Tag.TAG_COMPOUND);
                for (int i = 0; i < Math.min(arsPerks.size(), perkData.size()); i++) {
                    CompoundTag arsPerk = arsPerks.getCompound(i);
                    CompoundTag ourSlot = perkData.getCompound(i);

                    if (arsPerk.contains("perk", Tag.TAG_STRING)) {
                        String threadId = arsPerk.getString("perk");
                        ResourceLocation parsed = ResourceLocation.tryParse(threadId);
                        if (parsed != null && !isEmptyPerk(parsed)) {
                            ourSlot.putString("Perk", threadId);
                            // AppliedTime is reset on every sync that finds a perk, so this method
                            // changes PerkData on each call while any slot is filled.
                            ourSlot.putLong("AppliedTime", System.currentTimeMillis());
                            nbt.remove(ArmorThreadManager.MANUAL_CLEAR_TAG);
                        } else {
                            clearPerkPayload(ourSlot);
                        }
                    } else {
                        clearPerkPayload(ourSlot);
                    }

                    perkData.set(i, ourSlot);
                }
            }
        }

        if (!syncedFromArsPerks) {
            // If Ars stack perk data does not exist, sync from the armor perks data component.
            ArmorPerkHolder holder = armor.get(DataComponentRegistry.ARMOR_PERKS);
            // Slots are cleared only when the component is there to copy from.
            for (int i = 0; holder != null && i < perkData.size(); i++) {
                CompoundTag slotTag = perkData.getCompound(i);
                clearPerkPayload(slotTag);
                perkData.set(i, slotTag);
            }

            if (holder != null) {
                List<IPerk> holderPerks = holder.getPerks();
                for (int i = 0; i < Math.min(holderPerks.size(), perkData.size()); i++) {
                    IPerk perk = holderPerks.get(i);
                    if (perk == null) {
                        continue;
                    }

                    ResourceLocation perkId = perk.getRegistryName();
                    if (perkId == null || isEmptyPerk(perkId)) {
                        continue;
                    }

                    CompoundTag slotTag = perkData.getCompound(i);
                    slotTag.putString("Perk", perkId.toString());
                    slotTag.putLong("AppliedTime", System.currentTimeMillis());
                    perkData.set(i, slotTag);
                    nbt.remove(ArmorThreadManager.MANUAL_CLEAR_TAG);
                }
            }
        }
        
        // Write back our perk data only when it actually changed.
        String nextPerkData = perkData.toString();
        // A stack with no "PerkData" before always gets it written, even when the list is empty.
        boolean perkDataChanged = !hadPerkData || !previousPerkData.equals(nextPerkData);
        boolean manualClearChanged = previousManualClear != nbt.getBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG);
        if (perkDataChanged || manualClearChanged) {
            nbt.put("PerkData", perkData);
            ItemStackNbt.setTag(armor, nbt);
        }
    }

    private static boolean isEmptyPerk(ResourceLocation perkId) {
        String id = perkId.toString();
        // The contains check already covers both suffix checks, so any id with "empty" anywhere is
        // treated as empty.
        return id.endsWith(":thread_empty") || id.endsWith(":empty") || id.contains("empty");
    }

    /**
     * Removes every key a perk may leave in a slot entry. "Slot" and "Tier" are kept.
     */
    private static void clearPerkPayload(CompoundTag slotTag) {
        slotTag.remove("Perk");
        slotTag.remove("perk");
        slotTag.remove("AppliedTime");
        slotTag.remove("ThreadType");
        slotTag.remove("Name");
        slotTag.remove("PerkLevel");
        slotTag.remove("ThreadLevel");
        slotTag.remove("level");
    }
}
