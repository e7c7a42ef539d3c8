// Stand-in for Ars Nouveau's PerkSlot: a thread slot and its level.
package com.hollingsworth.arsnouveau.api.perk;

import net.minecraft.resources.ResourceLocation;

public record PerkSlot(ResourceLocation id, int value) {
}
