// Stand-in for Ars Nouveau's alteration table tile: armor goes on it, threads go into the armor's slots.
package com.hollingsworth.arsnouveau.common.block.tile;

import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.items.PerkItem;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AlterationTile extends BlockEntity {
    private static final BlockEntityType<AlterationTile> TYPE = BlockEntityType.Builder.of(AlterationTile::new).build(null);

    public ItemStack armorStack = ItemStack.EMPTY;
    public final List<ItemStack> perkList = new ArrayList<>();

    public AlterationTile(BlockPos pos, BlockState state) {
        this(TYPE, pos, state);
    }

    public AlterationTile(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Takes one armor piece onto the table and lays its threads out beside it. */
    public void setArmorStack(ItemStack stack, Player player) {
        armorStack = stack.split(1);
        perkList.clear();
        ArmorPerkHolder holder = PerkUtil.getPerkHolder(armorStack);
        if (holder != null) {
            for (IPerk perk : holder.getPerks()) {
                perkList.add(new ItemStack(BuiltInRegistries.ITEM.get(perk.getRegistryName())));
            }
        }
    }

    /** Takes one thread while the table holds fewer than 3 and fewer than the armor's slots. */
    public void addPerkStack(ItemStack stack, Player player) {
        ArmorPerkHolder holder = PerkUtil.getPerkHolder(armorStack);
        if (holder == null || !(stack.getItem() instanceof PerkItem) || perkList.size() >= 3
                || perkList.size() >= holder.getSlotsForTier(armorStack).size()) {
            return;
        }
        perkList.add(stack.split(1));
    }

    /**
     * Writes the threads to the armor through its perk holder and gives the armor back. Armor that
     * carries the perk component gets the new holder; a holder without one writes the stack itself.
     */
    public void removeArmorStack(Player player) {
        ArmorPerkHolder holder = PerkUtil.getPerkHolder(armorStack);
        if (holder != null) {
            List<IPerk> perks = perkList.stream().map(thread -> ((PerkItem) thread.getItem()).perk).toList();
            ArmorPerkHolder updated = holder.setPerks(perks);
            if (armorStack.has(DataComponentRegistry.ARMOR_PERKS)) {
                armorStack.set(DataComponentRegistry.ARMOR_PERKS, updated);
            }
        }
        perkList.clear();
        if (!player.getInventory().add(armorStack)) {
            player.drop(armorStack, false);
        }
        armorStack = ItemStack.EMPTY;
    }
}
