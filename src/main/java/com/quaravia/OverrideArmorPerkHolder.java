/*
 * Presents an armor ItemStack's PerkData NBT list through the ArmorPerkHolder interface; the
 * methods here read the wrapped stack, not the values passed to super. Slots come from
 * PerkSystemOverride, perks are the Perk string in each PerkData entry matched by index, and
 * per-perk data sits in each entry's Data compound.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.registry.PerkRegistry;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class OverrideArmorPerkHolder extends ArmorPerkHolder {
    private final ItemStack itemStack;

    public OverrideArmorPerkHolder(ItemStack itemStack) {
        super(null, List.of(), 0, new HashMap<>());
        this.itemStack = itemStack;
    }

    @Override
    public int getTier() {
        // Slot count minus one, floored at 0: three slots give 2, one or none give 0. Reading
        // slots can write default slots into the stack on first use.
        return Math.max(0, PerkSystemOverride.getOverriddenPerkSlots(this.itemStack).size() - 1);
    }

    @Override
    public OverrideArmorPerkHolder setTier(int tier) {
        // If upgradeArmorTier returns another stack, its tag is copied onto the wrapped stack so
        // this holder keeps working on the same instance; if it returns the wrapped stack, nothing
        // is copied.
        ItemStack replacement = ArmorUpgradeHandler.upgradeArmorTier(this.itemStack, tier);
        if (replacement != this.itemStack) {
            CompoundTag newTag = ItemStackNbt.getTag(replacement);
            ItemStackNbt.setTag(this.itemStack, newTag);
        }
        return this;
    }

    @Override
    public List<PerkSlot> getSlotsForTier(ItemStack stack) {
        return PerkSystemOverride.getOverriddenPerkSlots(this.itemStack);
    }

    @Override
    public List<IPerk> getPerks() {
        // Perks come back in PerkData order with empty or unknown entries skipped, so positions
        // need not match slots: entries [A, none, B] give [A, B].
        List<IPerk> perks = new ArrayList<>();
        for (CompoundTag slotTag : getPerkDataSlots()) {
            IPerk perk = resolvePerk(slotTag);
            if (perk != null) {
                perks.add(perk);
            }
        }
        return perks;
    }

    @Override
    public OverrideArmorPerkHolder setPerks(List<IPerk> perks) {
        // Perks fill existing entries by index and none are added or removed: with three entries
        // and perks [X], entry 0 gets X and entries 1 and 2 lose their Perk; extra perks are
        // dropped. With no PerkData, an empty list is stored, which PerkSystemOverride then reads
        // as zero slots instead of applying defaults.
        CompoundTag tag = ItemStackNbt.getOrCreateTag(this.itemStack);
        ListTag perkData = tag.contains("PerkData", Tag.TAG_LIST) ? tag.getList("PerkData", Tag.TAG_COMPOUND) : new ListTag();

        for (int i = 0; i < perkData.size(); i++) {
            CompoundTag slotTag = perkData.getCompound(i);
            if (i < perks.size() && perks.get(i) != null && perks.get(i).getRegistryName() != null) {
                slotTag.putString("Perk", perks.get(i).getRegistryName().toString());
            } else {
                slotTag.remove("Perk");
            }
        }

        tag.put("PerkData", perkData);
        ItemStackNbt.setTag(this.itemStack, tag);
        return this;
    }

    @Override
    public List<PerkInstance> getPerkInstances(ItemStack stack) {
        List<PerkInstance> instances = new ArrayList<>();
        // Pairs slot i with entry i up to the shorter list, skipping entries without a resolvable
        // perk; slots stop at MAX_THREADS_PER_ARMOR, so later entries are not returned.
        List<PerkSlot> slots = getSlotsForTier(this.itemStack);
        List<CompoundTag> perkData = getPerkDataSlots();

        int count = Math.min(slots.size(), perkData.size());
        for (int i = 0; i < count; i++) {
            IPerk perk = resolvePerk(perkData.get(i));
            if (perk != null) {
                instances.add(new PerkInstance(slots.get(i), perk));
            }
        }
        return instances;
    }

    public CompoundTag getTagForPerk(IPerk perk) {
        CompoundTag slotTag = findSlotForPerk(perk);
        return slotTag != null ? slotTag.getCompound("Data") : new CompoundTag();
    }

    @Override
    public OverrideArmorPerkHolder setTagForPerk(IPerk perk, CompoundTag data) {
        // Does nothing when no entry holds the perk; otherwise the given compound replaces that
        // entry's Data and the stack's tag is set back on it.
        CompoundTag slotTag = findSlotForPerk(perk);
        if (slotTag != null) {
            slotTag.put("Data", data);
            CompoundTag tag = ItemStackNbt.getTag(this.itemStack);
            ItemStackNbt.setTag(this.itemStack, tag);
        }
        return this;
    }

    private CompoundTag findSlotForPerk(IPerk perk) {
        // Compares registry name strings and returns the first match, so a perk listed twice only
        // ever has its first entry's data read or written.
        if (perk == null || perk.getRegistryName() == null) {
            return null;
        }

        String perkId = perk.getRegistryName().toString();
        for (CompoundTag slotTag : getPerkDataSlots()) {
            if (perkId.equals(slotTag.getString("Perk"))) {
                return slotTag;
            }
        }
        return null;
    }

    private List<CompoundTag> getPerkDataSlots() {
        List<CompoundTag> slots = new ArrayList<>();
        CompoundTag tag = ItemStackNbt.getTag(this.itemStack);
        if (tag == null || !tag.contains("PerkData", Tag.TAG_LIST)) {
            return slots;
        }

        ListTag perkData = tag.getList("PerkData", Tag.TAG_COMPOUND);
        for (int i = 0; i < perkData.size(); i++) {
            slots.add(perkData.getCompound(i));
        }
        return slots;
    }

    private static IPerk resolvePerk(CompoundTag slotTag) {
        // No Perk string, an id that won't parse, or an id absent from the perk registry each give
        // null, which callers treat as an empty slot.
        if (!slotTag.contains("Perk", Tag.TAG_STRING)) {
            return null;
        }

        ResourceLocation id = ResourceLocation.tryParse(slotTag.getString("Perk"));
        return id != null ? PerkRegistry.getPerkMap().get(id) : null;
    }
}
