/*
 * Runs on the server after each player tick, but does its work only when the level's game time is
 * a multiple of 200. On those ticks it syncs each worn armor stack, counts the Repairing perk
 * across the player, and asks RepairingPerk to repair each damaged piece.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ThreadRepairHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        Player player = event.getEntity();

        // The modulus is taken on the level's shared clock, so every player in a level is
        // processed on the same tick.
        if (player.level().getGameTime() % 200L != 0L) {
            return;
        }

        for (ItemStack armorStack : player.getArmorSlots()) {
            if (armorStack.isEmpty()) continue;
            // The sync runs even when no repair follows, and before countForPerk, so the count
            // runs on stacks that were just synced.
            ThreadApplicationHandler.syncWithArsNouveau(armorStack);
        }

        int repairLevel = PerkUtil.countForPerk(RepairingPerk.INSTANCE, player);
        if (repairLevel <= 0) {
            return;
        }

        // Trigger the standard RepairingPerk logic for damaged armor pieces
        for (ItemStack armorStack : player.getArmorSlots()) {
            if (armorStack.isEmpty() || !armorStack.isDamaged()) continue;
            RepairingPerk.attemptRepair(armorStack, player);
        }
    }
}
