/*
 * Hooks the end of the target recipe's assemble method so that the armor stack it returns carries
 * the recipe's own tier in its perk holder.
 */
package com.quaravia.mixin.compat;

import com.quaravia.OverrideArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.crafting.recipes.ApparatusRecipeInput;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the perk tier baked into elemental armor output with the recipe's tier.
 */
@Mixin(targets = "com.alexthw.sauce.common.recipe.ElementalArmorRecipe", remap = false)
public class ElementalArmorRecipeMixin {

    /**
     * Shadowed from the target recipe, so this reads that recipe instance's tier field.
     */
    @Shadow public int tier;

    /**
     * Runs after assemble has built its result and edits that returned stack in place, without
     * replacing the return value.
     */
    @Inject(method = "assemble", at = @At("RETURN"), remap = false)
    private void fixStaleThreadLevels(ApparatusRecipeInput input, HolderLookup.Provider provider,
                                      CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        // Only non-empty armor stacks are touched; anything else is returned exactly as assemble
        // built it.
        if (result == null || result.isEmpty() || !(result.getItem() instanceof ArmorItem)) return;

        ArmorPerkHolder holder = PerkUtil.getPerkHolder(result);
        // A stack without a perk holder has no tier to correct.
        if (holder == null) return;

        // Mutable holders take the tier in place; others get a copy written back to the stack.
        if (holder instanceof OverrideArmorPerkHolder override) {
            override.setTier(this.tier);
        } else {
            // The holder that setTier returns is stored under ARMOR_PERKS.
            result.set(DataComponentRegistry.ARMOR_PERKS, holder.setTier(this.tier));
        }
    }
}
