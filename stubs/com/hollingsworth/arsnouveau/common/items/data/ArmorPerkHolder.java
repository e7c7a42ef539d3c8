// Stand-in for Ars Nouveau's ArmorPerkHolder: the immutable perk component of armor, its tier choosing
// the slots of the item's perk provider.
package com.hollingsworth.arsnouveau.common.items.data;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.registry.PerkRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ArmorPerkHolder {
    private final String schoolName;
    private final List<IPerk> perks;
    private final int tier;
    private final Map<IPerk, CompoundTag> perkTags;

    public ArmorPerkHolder(String schoolName, List<IPerk> perks, int tier, Map<IPerk, CompoundTag> perkTags) {
        this.schoolName = schoolName;
        this.perks = List.copyOf(perks);
        this.tier = tier;
        this.perkTags = perkTags;
    }

    public int getTier() {
        return tier;
    }

    public ArmorPerkHolder setTier(int tier) {
        return new ArmorPerkHolder(schoolName, perks, tier, perkTags);
    }

    public List<IPerk> getPerks() {
        return perks;
    }

    public ArmorPerkHolder setPerks(List<IPerk> perks) {
        return new ArmorPerkHolder(schoolName, perks, tier, perkTags);
    }

    public ArmorPerkHolder setTagForPerk(IPerk perk, CompoundTag tag) {
        Map<IPerk, CompoundTag> tags = new HashMap<>(perkTags);
        tags.put(perk, tag);
        return new ArmorPerkHolder(schoolName, perks, tier, tags);
    }

    public List<PerkSlot> getSlotsForTier(ItemStack stack) {
        List<List<PerkSlot>> provider = PerkRegistry.getPerkProvider(stack);
        if (provider == null || provider.isEmpty()) {
            return List.of();
        }
        return provider.get(Math.max(0, Math.min(getTier(), provider.size() - 1)));
    }

    /** Pairs the perks with the slots of the current tier, in order. */
    public List<PerkInstance> getPerkInstances(ItemStack stack) {
        List<PerkSlot> slots = getSlotsForTier(stack);
        List<IPerk> held = getPerks();
        List<PerkInstance> instances = new ArrayList<>();
        for (int i = 0; i < Math.min(slots.size(), held.size()); i++) {
            instances.add(new PerkInstance(slots.get(i), held.get(i)));
        }
        return instances;
    }
}
