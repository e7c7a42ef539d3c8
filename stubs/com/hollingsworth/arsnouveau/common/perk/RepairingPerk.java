// Stand-in for Ars Nouveau's Thread of Repairing perk.
package com.hollingsworth.arsnouveau.common.perk;

import com.hollingsworth.arsnouveau.api.perk.IPerk;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class RepairingPerk implements IPerk {
    public static final RepairingPerk INSTANCE = new RepairingPerk();

    @Override
    public ResourceLocation getRegistryName() {
        return ResourceLocation.fromNamespaceAndPath("ars_nouveau", "thread_repairing");
    }

    /** Mends one point of damage. */
    public static void attemptRepair(ItemStack stack, LivingEntity entity) {
        if (stack.isDamaged()) {
            stack.setDamageValue(stack.getDamageValue() - 1);
        }
    }
}
