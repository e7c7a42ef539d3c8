// Stand-in for Ars Nouveau's PerkItem: the thread item that carries a perk.
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.perk.IPerk;

import net.minecraft.world.item.Item;

public class PerkItem extends Item {
    public final IPerk perk;

    public PerkItem(IPerk perk) {
        super(new Item.Properties());
        this.perk = perk;
    }
}
