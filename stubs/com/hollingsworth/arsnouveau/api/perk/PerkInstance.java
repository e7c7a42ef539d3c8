// Stand-in for Ars Nouveau's PerkInstance: a perk sitting in a slot.
package com.hollingsworth.arsnouveau.api.perk;

public class PerkInstance {
    private final PerkSlot slot;
    private final IPerk perk;

    public PerkInstance(PerkSlot slot, IPerk perk) {
        this.slot = slot;
        this.perk = perk;
    }

    public PerkSlot getSlot() {
        return slot;
    }

    public IPerk getPerk() {
        return perk;
    }
}
