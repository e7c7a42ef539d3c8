// Stand-in for Ars Nouveau's data components: the armor perk component.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;

import net.minecraft.core.component.DataComponentType;

public final class DataComponentRegistry {
    public static final DataComponentType<ArmorPerkHolder> ARMOR_PERKS = new DataComponentType<>("ars_nouveau:armor_perks");

    private DataComponentRegistry() {
    }
}
