/*
 * Decides whether a stack is armor from outside Ars Nouveau, judged by its item class and the
 * namespace of its registry id.
 */
package com.quaravia.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class AlterationTableFixHandler {

    public static boolean isThreadEnhancerArmor(ItemStack stack) {
        if (!(stack.getItem() instanceof ArmorItem)) {
            return false;
        }
        var itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // This is a prefix test on the full id string, so "ars_nouveau:x" gives false and
        // "quaravia:x" gives true.
        return !itemId.toString().startsWith("ars_nouveau:");
    }
}
