/*
 * Checks how armor gains thread slots and how they show. Configured diamond armor should get its
 * default PerkData slots when it is crafted, picked up, or reached by the periodic player scan.
 * The manual-clear flag and unconfigured armor should keep those defaults off. Tooltips should
 * replace Ars Nouveau's tier and slot lines with thread lines, and old armor should hand back its
 * Ars Nouveau threads only once. Tests log in their own players on the shared server, so item
 * state from one test does not reach another.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.items.PerkItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

class ArmorThreadManagerTest {
    private static final MinecraftServer SERVER = TestServer.SERVER;
    /**
     * Expected slots of configured diamond armor, in the Slot/Tier/Perk form that TestServer.slots
     * returns: slot 1 at tier 2 and slot 2 at tier 1, both without a perk. This matches the
     * config's default tiers [2, 1].
     */
    private static final List<String> DEFAULTS = List.of("quaravia:slot_1/2/", "quaravia:slot_2/1/");

    @Test
    void defaultSlotsOnCraftingPickupAndPlayerTicks() {
        ServerPlayer player = TestServer.player(Items.AIR);

        ItemStack crafted = new ItemStack(Items.DIAMOND_HELMET);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted));
        assertEquals(DEFAULTS, TestServer.slots(crafted));

        new ItemEntity(player.level(), 0, 0, 0, new ItemStack(Items.DIAMOND_LEGGINGS)).playerTouch(player);
        // The player holds nothing, so the picked-up leggings land in inventory slot 0, the first
        // free slot, and the check reads them there.
        assertEquals(DEFAULTS, TestServer.slots(player.getInventory().items.get(0)));

        // Two players on the server, each with armor the 60-tick scan must reach.
        ServerPlayer other = TestServer.player(Items.DIAMOND_HELMET);
        ItemStack carried = new ItemStack(Items.DIAMOND_BOOTS);
        ItemStack worn = new ItemStack(Items.DIAMOND_CHESTPLATE);
        // Inventory slot 5 is carried but not worn, and armor index 2 is the chest slot, so the
        // scan is checked against both places.
        player.getInventory().items.set(5, carried);
        player.getInventory().armor.set(2, worn);
        // Sixty ticks are posted for each player, so the scan runs at least once whichever tick it
        // falls on. The stacks are checked only after the whole run.
        for (int tick = 0; tick < 60; tick++) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(other));
        }
        assertEquals(DEFAULTS, TestServer.slots(carried));
        assertEquals(DEFAULTS, TestServer.slots(worn));
        // The second player's main-hand helmet must be reached through that player's own tick
        // events.
        assertEquals(DEFAULTS, TestServer.slots(TestServer.held(other)));
    }

    @Test
    void noDefaultSlotsForClearedOrUnconfiguredArmor() {
        ServerPlayer player = TestServer.player(Items.AIR);
        ItemStack cleared = new ItemStack(Items.DIAMOND_HELMET);
        // Sets the manual-clear flag before crafting, as for armor a player emptied by hand.
        // Crafting must then leave it without PerkData.
        ItemStackNbt.getOrCreateTag(cleared).putBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG, true);
        // Iron chestplates have no entry in the default config, so they get no slots either.
        ItemStack iron = new ItemStack(Items.IRON_CHESTPLATE);

        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, cleared));
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, iron));

        // slots returns null, not an empty list, when the stack has no PerkData at all.
        assertNull(TestServer.slots(cleared));
        assertNull(TestServer.slots(iron));
    }

    @Test
    void tooltipReplacesTierLinesWithThreadSlots() {
        ServerPlayer player = TestServer.player(Items.IRON_CHESTPLATE);
        ItemStack chestplate = TestServer.held(player);
        // Iron armor has no default slots, so this creates only slot 1 at level 3, shown as "Empty
        // III".
        TestServer.run(player, "/threadmodify 1 3");
        assertEquals(List.of("Iron Chestplate", "Threads", "Empty III"),
                MinecraftServer.tooltip(chestplate, player).stream().map(Component::getString).toList());
        TestServer.run(player, "/threadmodify 2 1");
        // Fills the second slot by writing its Perk field straight into PerkData rather than
        // through a command.
        ItemStackNbt.getTag(chestplate).getList("PerkData", Tag.TAG_COMPOUND).getCompound(1).putString("Perk", "ars_nouveau:thread_spell_power");

        // Builds a tooltip with a tier line and an empty-slot line in the style of Ars Nouveau.
        // Both must be dropped, and the thread lines go right after the name while the remaining
        // lines keep their order.
        List<Component> lines = new ArrayList<>(List.of(chestplate.getHoverName(), Component.literal("Tier I"),
                Component.literal("Empty II"), Component.literal("Protection IV"), Component.literal(" Iron Material")));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(chestplate, player, lines));

        // Levels print as Roman numerals: the level-3 empty slot reads "Empty III" and the filled
        // level-1 slot reads "Spell Power I".
        assertEquals(List.of("Iron Chestplate", "Threads", "Empty III", "Spell Power I", "Protection IV", " Iron Material"),
                lines.stream().map(Component::getString).toList());
    }

    @Test
    void tooltipWithoutPlayerKeepsArsNouveauLines() {
        ItemStack chestplate = new ItemStack(Items.DIAMOND_CHESTPLATE);
        List<Component> lines = new ArrayList<>(List.of(chestplate.getHoverName(), Component.literal("Tier I")));
        // With no player the event still runs. The stack has no PerkData, yet the configured
        // defaults [2, 1] appear as "Empty II" and "Empty I", and "Tier I" stays after them.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(chestplate, null, lines));

        assertEquals(List.of("Diamond Chestplate", "Threads", "Empty II", "Empty I", "Tier I"),
                lines.stream().map(Component::getString).toList());
    }

    @Test
    void pickupHandsBackOldThreadsOnce() {
        ServerPlayer player = TestServer.player(Items.AIR);
        ItemStack old = new ItemStack(Items.IRON_CHESTPLATE);
        // Builds the an_stack_perks layout, keyed by lowercase "perk". Only the repairing id is
        // expected back as a thread item; the second id must yield none.
        ListTag perks = new ListTag();
        for (String id : List.of("ars_nouveau:thread_repairing", "ars_nouveau:thread_unknown")) {
            CompoundTag perk = new CompoundTag();
            perk.putString("perk", id);
            perks.add(perk);
        }
        CompoundTag stackPerks = new CompoundTag();
        stackPerks.put("perks", perks);
        ItemStackNbt.getOrCreateTag(old).put("an_stack_perks", stackPerks);

        // The first pickup must return the stored thread, send one message and mark the armor
        // processed.
        new ItemEntity(player.level(), 0, 0, 0, old).playerTouch(player);
        ItemStack armor = player.getInventory().items.stream().filter(s -> s.getItem() == Items.IRON_CHESTPLATE).findFirst().orElseThrow();
        // The copy carries the ThreadEnhancerProcessed flag, so picking it up again must give back
        // no second thread and no second message.
        new ItemEntity(player.level(), 0, 0, 0, armor.copy()).playerTouch(player);

        List<ItemStack> threads = player.getInventory().items.stream().filter(s -> s.getItem() instanceof PerkItem).toList();
        assertEquals(1, threads.size());
        assertTrue(threads.get(0).getItem() instanceof PerkItem perk && perk.perk.getRegistryName().getPath().equals("thread_repairing"));
        assertEquals(List.of("Retrieved thread from armor: Repairing"), player.messages.stream().map(Component::getString).toList());
        assertTrue(ItemStackNbt.getTag(armor).getBoolean("ThreadEnhancerProcessed"));
    }
}
