/*
 * Sends Ars Nouveau's PerkUtil lookups for outside armor to the mod's override data.
 * getPerksFromItem and getPerkHolder are caught at their start. When DefaultThreadsConfig accepts
 * the item and PerkSystemOverride reports overridden slots, they answer from an
 * OverrideArmorPerkHolder built on the stack; in the other cases the original code runs.
 * countForPerk is adjusted after it returns: the worn armor is scanned again, and the count is
 * raised to the highest level found in the perk data component or in the stack's PerkData tag.
 */
package com.quaravia.mixin;

import com.quaravia.DefaultThreadsConfig;
import com.quaravia.ItemStackNbt;
import com.quaravia.OverrideArmorPerkHolder;
import com.quaravia.PerkSystemOverride;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PerkUtil.class, remap = false)
public class PerkUtilMixin {

    @Inject(method = "getPerksFromItem", at = @At("HEAD"), cancellable = true, remap = false)
    private static void overrideGetPerksFromItem(ItemStack stack, CallbackInfoReturnable<List<PerkInstance>> cir) {
        // The cheap class and empty checks run first. Each early return here lets the original
        // getPerksFromItem run.
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
            return;
        }

        var itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Unlike overrideGetPerkHolder, this method leaves Ars Nouveau's own armor to the original
        // code.
        if (itemId.toString().startsWith("ars_nouveau:")) {
            return;
        }

        if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId.toString(), stack)) {
            return;
        }

        List<PerkSlot> overriddenSlots = PerkSystemOverride.getOverriddenPerkSlots(stack);
        // With no overridden slots, the lookup falls through to the original method instead of
        // returning an empty list.
        if (overriddenSlots.isEmpty()) {
            return;
        }

        OverrideArmorPerkHolder overrideHolder = new OverrideArmorPerkHolder(stack);
        cir.setReturnValue(overrideHolder.getPerkInstances(stack));
    }

    @Inject(method = "getPerkHolder", at = @At("HEAD"), cancellable = true, remap = false)
    private static void overrideGetPerkHolder(ItemStack stack, CallbackInfoReturnable<ArmorPerkHolder> cir) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
            return;
        }

        var itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId.toString(), stack)) {
            return;
        }

        List<PerkSlot> overriddenSlots = PerkSystemOverride.getOverriddenPerkSlots(stack);
        if (overriddenSlots.isEmpty()) {
            // Here an empty slot list forces null rather than falling back, so callers such as
            // AlterationTileMixin see the armor as having no holder.
            cir.setReturnValue(null);
            return;
        }

        cir.setReturnValue(new OverrideArmorPerkHolder(stack));
    }

    /**
     * The handler is injected at RETURN so the original count is already known. It can only raise
     * that count, never lower it.
     */
    @Inject(method = "countForPerk", at = @At("RETURN"), cancellable = true, remap = false)
    private static void countForPerkFallback(IPerk perk, LivingEntity living, CallbackInfoReturnable<Integer> cir) {
        int originalValue = cir.getReturnValue();
        int fallbackValue = originalValue;

        for (ItemStack armor : living.getArmorSlots()) {
            if (armor.isEmpty() || !(armor.getItem() instanceof ArmorItem)) {
                continue;
            }

            var itemId = BuiltInRegistries.ITEM.getKey(armor.getItem());
            if (itemId.toString().startsWith("ars_nouveau:")) {
                continue;
            }

            if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId.toString(), armor)) {
                continue;
            }

            // The pieces combine by maximum, not sum. For example, an original count of 1 with a
            // helmet at 2 and boots at 3 gives 3.
            fallbackValue = Math.max(fallbackValue, getPerkValueFromCustomArmor(armor, perk));
        }

        if (fallbackValue > originalValue) {
            cir.setReturnValue(fallbackValue);
        }
    }

    /**
     * Reads a perk's level from two sources, the ARMOR_PERKS component and then the PerkData NBT
     * list, and returns the higher one, or 0 when the perk appears in neither.
     */
    private static int getPerkValueFromCustomArmor(ItemStack armor, IPerk targetPerk) {
        int maxValue = 0;

        ArmorPerkHolder armorPerkHolder = armor.get(DataComponentRegistry.ARMOR_PERKS);
        if (armorPerkHolder != null) {
            for (PerkInstance perkInstance : armorPerkHolder.getPerkInstances(armor)) {
                if (perkInstance.getPerk() == targetPerk) {
                    // A slot's value serves as the perk's level.
                    maxValue = Math.max(maxValue, perkInstance.getSlot().value());
                }
            }
        }

        CompoundTag tag = ItemStackNbt.getTag(armor);
        // When the tag is missing or PerkData is not a list, only the component result counts.
        if (tag == null || !tag.contains("PerkData", Tag.TAG_LIST)) {
            return maxValue;
        }

        ListTag perkData = tag.getList("PerkData", Tag.TAG_COMPOUND);
        List<PerkSlot> overriddenSlots = PerkSystemOverride.getOverriddenPerkSlots(armor);

        String targetId = targetPerk.getRegistryName().toString();
        for (int i = 0; i < perkData.size(); i++) {
            CompoundTag slotTag = perkData.getCompound(i);
            // Entries without a string Perk are skipped but still take up their index, which keeps
            // positions lined up with overriddenSlots.
            if (!slotTag.contains("Perk", Tag.TAG_STRING)) {
                continue;
            }

            String perkId = slotTag.getString("Perk");
            if (targetId.equals(perkId)) {
                int slotValue;
                // Position i in PerkData pairs with overridden slot i, and past the end of that
                // list the entry's own Tier is used. For example, with slots valued 1 and 3, a
                // match at index 1 gives 3, and a match at index 2 gives its Tier, or 0 if that
                // key is absent.
                if (i < overriddenSlots.size()) {
                    slotValue = overriddenSlots.get(i).value();
                } else {
                    slotValue = slotTag.getInt("Tier");
                }
                maxValue = Math.max(maxValue, slotValue);
            }
        }

        return maxValue;
    }
}
