/*
 * Drives /threadmodify on armor in a main hand. init writes the configured default slots, "<slot>
 * <level>" sets or adds a slot, level 0 removes one and renumbers the rest, and clearall empties
 * the slots and sets the manual-clear flag. The target form names another player before the slot,
 * and the last test pins the error replies for wrong items, unknown players and bad numbers.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ThreadModifyCommandTest {

    @Test
    void initSetLevelRemoveAndClearHeldArmor() {
        ServerPlayer player = TestServer.player(Items.DIAMOND_CHESTPLATE);
        ItemStack armor = TestServer.held(player);

        assertEquals(List.of("Initialized 2 default thread slots."), TestServer.run(player, "/threadmodify init"));
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/1/"), TestServer.slots(armor));

        // Slot 3 does not exist yet, so it is added after the two defaults.
        assertEquals(List.of("Set thread slot 3 to level 4."), TestServer.run(player, "/threadmodify 3 4"));
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/1/", "quaravia:slot_3/4/"), TestServer.slots(armor));

        // Level 0 removes slot 2, and the slot after it moves down: slot_3 at level 4 becomes
        // slot_2 at level 4.
        assertEquals(List.of("Removed thread slot 2."), TestServer.run(player, "/threadmodify 2 0"));
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/4/"), TestServer.slots(armor));
        // With only two slots left, slot 3 is reported missing and nothing changes.
        assertEquals(List.of("Slot 3 does not exist on this armor."), TestServer.run(player, "/threadmodify 3 0"));
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/4/"), TestServer.slots(armor));

        // The lifted cap lets a fifth slot in, padding the ones between at level 1.
        assertEquals(List.of("Set thread slot 5 to level 2."), TestServer.run(player, "/threadmodify 5 2"));
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/4/", "quaravia:slot_3/1/", "quaravia:slot_4/1/",
                "quaravia:slot_5/2/"), TestServer.slots(armor));

        assertEquals(List.of("Cleared all threads from the armor."), TestServer.run(player, "/threadmodify clearall"));
        // PerkData stays as an empty list rather than being removed, and the flag that keeps
        // crafting from adding defaults is set.
        assertEquals(List.of(), TestServer.slots(armor));
        assertTrue(ItemStackNbt.getTag(armor).getBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG));
    }

    @Test
    void removingTheLastSlotMarksArmorCleared() {
        ServerPlayer player = TestServer.player(Items.DIAMOND_BOOTS);
        TestServer.run(player, "/threadmodify 1 3");
        // Removing the only slot must leave the same result as clearall.
        assertEquals(List.of("Removed thread slot 1."), TestServer.run(player, "/threadmodify 1 0"));
        assertEquals(List.of(), TestServer.slots(TestServer.held(player)));
        assertTrue(ItemStackNbt.getTag(TestServer.held(player)).getBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG));
    }

    @Test
    void targetFormChangesTheNamedPlayersArmor() {
        ServerPlayer op = TestServer.player(Items.AIR);
        ServerPlayer target = TestServer.player(Items.DIAMOND_LEGGINGS);
        String name = target.getScoreboardName();

        // Levels above the default tiers are allowed, since 7 lies within 0 to 100.
        assertEquals(List.of("Set thread slot 1 to level 7."), TestServer.run(op, "/threadmodify " + name + " 1 7"));
        assertEquals(List.of("quaravia:slot_1/7/"), TestServer.slots(TestServer.held(target)));
        TestServer.run(op, "/threadmodify clearall " + name);
        // init after clearall still writes the defaults, so the manual-clear flag does not block
        // this command.
        TestServer.run(op, "/threadmodify init " + name);
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/1/"), TestServer.slots(TestServer.held(target)));
    }

    @Test
    void errorRepliesForWrongItemsAndInput() {
        assertEquals(List.of("The target must hold an item in their main hand."),
                TestServer.run(TestServer.player(Items.AIR), "/threadmodify init"));
        assertEquals(List.of("The held item must be a piece of armor."),
                TestServer.run(TestServer.player(Items.STICK), "/threadmodify 1 2"));
        assertEquals(List.of("This armor has no default thread slots configured."),
                TestServer.run(TestServer.player(Items.IRON_CHESTPLATE), "/threadmodify init"));
        ServerPlayer player = TestServer.player(Items.DIAMOND_HELMET);
        // With three arguments the first is read as a player name, and an unknown name is reported
        // as a failed change.
        assertEquals(List.of("Could not modify the thread slot: No player was found"),
                TestServer.run(player, "/threadmodify Nobody 1 2"));
        // The level must lie within 0 to 100.
        assertEquals(List.of("Number 101 is outside 0 to 100"),
                TestServer.run(player, "/threadmodify " + player.getScoreboardName() + " 1 101"));
        // A slot with no level matches no command form.
        assertEquals(List.of("Unknown or incomplete command"), TestServer.run(player, "/threadmodify 1"));
    }
}
