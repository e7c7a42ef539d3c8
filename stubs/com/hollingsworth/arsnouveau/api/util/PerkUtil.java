// Stand-in for Ars Nouveau's PerkUtil: finds the perks of armor through its perk component.
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class PerkUtil {
    private PerkUtil() {
    }

    public static ArmorPerkHolder getPerkHolder(ItemStack stack) {
        return stack.get(DataComponentRegistry.ARMOR_PERKS);
    }

    public static List<PerkInstance> getPerksFromItem(ItemStack stack) {
        ArmorPerkHolder holder = getPerkHolder(stack);
        return holder == null ? List.of() : holder.getPerkInstances(stack);
    }

    /** The highest slot value holding the perk over the entity's armor, 0 when none does. */
    public static int countForPerk(IPerk perk, LivingEntity entity) {
        int highest = 0;
        for (ItemStack armor : entity.getArmorSlots()) {
            for (PerkInstance instance : getPerksFromItem(armor)) {
                if (instance.getPerk() == perk) {
                    highest = Math.max(highest, instance.getSlot().value());
                }
            }
        }
        return highest;
    }
}
