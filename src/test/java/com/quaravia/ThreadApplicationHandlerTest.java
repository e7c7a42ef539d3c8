/*
 * Checks applying, reading and removing threads by slot index on configured diamond armor through
 * ThreadApplicationHandler. Each place a thread can live is covered: the mod's PerkData, Ars
 * Nouveau's ARMOR_PERKS component, which takes precedence when present, and the an_stack_perks
 * tag. The last test wears the armor and ticks the server to see the repairing thread mend it.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ThreadApplicationHandlerTest {
    private static final MinecraftServer SERVER = TestServer.SERVER;
    private static final String REPAIRING = "ars_nouveau:thread_repairing";
    private static final String WARDING = "ars_nouveau:thread_warding";

    private static ItemStack chestplate() {
        ItemStack armor = new ItemStack(Items.DIAMOND_CHESTPLATE);
        // Gives the chestplate its two default slots, indexes 0 and 1.
        ThreadApplicationHandler.syncWithArsNouveau(armor);
        return armor;
    }

    @Test
    void threadsApplyAndRemoveOnArmorWithoutArsNouveauData() {
        ItemStack armor = chestplate();
        ThreadApplicationHandler.applyThread(armor, REPAIRING, 0);
        ThreadApplicationHandler.applyThread(armor, WARDING, 1);
        // Index 2 lies past the two slots, so this call changes nothing.
        ThreadApplicationHandler.applyThread(armor, WARDING, 2);
        assertTrue(ThreadApplicationHandler.hasThread(armor, 0));
        assertEquals(REPAIRING, ThreadApplicationHandler.getThread(armor, 0));
        assertEquals(WARDING, ThreadApplicationHandler.getThread(armor, 1));
        assertFalse(ThreadApplicationHandler.hasThread(armor, 2));

        // Removing one index leaves the other threads in place.
        ThreadApplicationHandler.removeThread(armor, 0);
        assertFalse(ThreadApplicationHandler.hasThread(armor, 0));
        assertEquals(WARDING, ThreadApplicationHandler.getThread(armor, 1));

        ThreadApplicationHandler.removeAllThreads(armor);
        assertNull(ThreadApplicationHandler.getThread(armor, 1));
    }

    @Test
    void armorPerkComponentStillWinsAndTakesTheChanges() {
        ItemStack armor = chestplate();
        // Once this component is on the stack, reads and writes go to it instead of PerkData. Its
        // perk list starts with repairing.
        armor.set(DataComponentRegistry.ARMOR_PERKS, new ArmorPerkHolder(null, List.of(RepairingPerk.INSTANCE), 0, Map.of()));
        ThreadApplicationHandler.applyThread(armor, WARDING, 1);
        assertEquals(REPAIRING, ThreadApplicationHandler.getThread(armor, 0));
        // Warding is not taken at index 1 here while repairing is on the next call, so what the
        // component accepts decides the outcome.
        assertNull(ThreadApplicationHandler.getThread(armor, 1));

        ThreadApplicationHandler.applyThread(armor, REPAIRING, 1);
        assertEquals(REPAIRING, ThreadApplicationHandler.getThread(armor, 1));
        ThreadApplicationHandler.removeThread(armor, 1);
        assertNull(ThreadApplicationHandler.getThread(armor, 1));
        assertEquals(REPAIRING, ThreadApplicationHandler.getThread(armor, 0));
        ThreadApplicationHandler.removeAllThreads(armor);
        // Removing all threads empties the component's perk list but keeps the component on the
        // stack.
        assertEquals(List.of(), armor.get(DataComponentRegistry.ARMOR_PERKS).getPerks());
    }

    @Test
    void stackPerkDataTakesAppliedThreads() {
        ItemStack armor = chestplate();
        CompoundTag stackPerks = new CompoundTag();
        stackPerks.put("perks", new ListTag());
        // Adds an empty an_stack_perks list beside the PerkData.
        ItemStackNbt.getTag(armor).put("an_stack_perks", stackPerks);
        ThreadApplicationHandler.applyThread(armor, WARDING, 1);
        // The applied thread goes into that list at index 1, and index 0 stays empty.
        assertNull(ThreadApplicationHandler.getThread(armor, 0));
        assertEquals(WARDING, ThreadApplicationHandler.getThread(armor, 1));
    }

    @Test
    void repairingThreadMendsConfiguredArmor() {
        ServerPlayer player = TestServer.player(Items.AIR);
        ItemStack armor = chestplate();
        ThreadApplicationHandler.applyThread(armor, REPAIRING, 0);
        armor.setDamageValue(5);
        player.getInventory().armor.set(2, armor);

        // Ticks to the next multiple of 200 game ticks, where one point of damage must be mended,
        // taking 5 to 4.
        do {
            SERVER.tick();
        } while (SERVER.overworld().getGameTime() % 200 != 0);
        assertEquals(4, armor.getDamageValue());
        // Mending must not use up the thread.
        assertEquals(REPAIRING, ThreadApplicationHandler.getThread(armor, 0));
    }
}
