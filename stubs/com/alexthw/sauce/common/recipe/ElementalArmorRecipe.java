// Stand-in for Sauce's elemental armor recipe: an apparatus recipe of a given tier making armor.
package com.alexthw.sauce.common.recipe;

import com.hollingsworth.arsnouveau.common.crafting.recipes.ApparatusRecipeInput;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class ElementalArmorRecipe {
    public int tier;
    private final ItemStack result;

    public ElementalArmorRecipe(ItemStack result, int tier) {
        this.result = result;
        this.tier = tier;
    }

    public ItemStack assemble(ApparatusRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }
}
