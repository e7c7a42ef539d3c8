/*
 * Guards the armor slot of the Ars Nouveau alteration table. Before setArmorStack runs, the mixin
 * cancels the call for armor that has no perk holder, or whose holder offers no slots at its tier,
 * so that armor is never placed. Stacks that are not armor pass through unchanged.
 */
package com.quaravia.mixin;

import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AlterationTile.class, remap = false)
public class AlterationTileMixin {
    @Inject(method = "setArmorStack", at = @At("HEAD"), cancellable = true, remap = false)
    private void blockZeroSlotArmor(ItemStack stack, Player player, CallbackInfo ci) {
        if (!(stack.getItem() instanceof ArmorItem)) {
            return;
        }

        // The holder may be an OverrideArmorPerkHolder, because PerkUtilMixin intercepts
        // getPerkHolder.
        ArmorPerkHolder holder = PerkUtil.getPerkHolder(stack);
        // The null test must come first, since getSlotsForTier needs a holder to call.
        if (holder == null || holder.getSlotsForTier(stack).isEmpty()) {
            ci.cancel();
        }
    }
}
