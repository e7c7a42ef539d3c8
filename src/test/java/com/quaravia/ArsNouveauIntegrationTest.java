/*
 * Runs the mod's armor through Ars Nouveau's own entry points. These are PerkUtil lookups and
 * counts, the upgraded alteration table, slot lists of Ars Nouveau armor, attribute modifiers from
 * threads, the elemental armor recipe and the repairing thread's timed mending. Two test perks are
 * registered with PerkRegistry: one adds a modifier through applyAttributeModifiers using its slot
 * value as the amount, the other only offers the multimap getModifiers with a fixed id. chestplate
 * builds configured diamond armor whose threads live in PerkData, and robes builds Ars Nouveau
 * armor whose perks live in the ARMOR_PERKS component, so several tests compare the two.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alexthw.sauce.common.recipe.ElementalArmorRecipe;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.registry.PerkRegistry;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.hollingsworth.arsnouveau.common.crafting.recipes.ApparatusRecipeInput;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;
import com.hollingsworth.arsnouveau.setup.registry.ItemsRegistry;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/** The Ars Nouveau side as it sees the mod's armor, with every mixin applied. */
class ArsNouveauIntegrationTest {
    private static final MinecraftServer SERVER = TestServer.SERVER;
    /**
     * An attribute made only for these tests and never registered, so modifiers refer to it
     * through Holder.direct.
     */
    private static final Attribute MIGHT = new Attribute();
    /**
     * Its modifier uses the perk's id and takes the slot's value as the amount, so copies in slots
     * of value 2 and 1 can merge into 3.
     */
    private static final IPerk MIGHT_PERK = perk("thread_might", new IPerk() {
        @Override
        public ResourceLocation getRegistryName() {
            return ResourceLocation.fromNamespaceAndPath("ars_nouveau", "thread_might");
        }

        @Override
        public ItemAttributeModifiers applyAttributeModifiers(ItemAttributeModifiers modifiers, ItemStack stack,
                                                              int slotValue, EquipmentSlotGroup slot) {
            return modifiers.withModifierAdded(Holder.direct(MIGHT), new AttributeModifier(getRegistryName(), slotValue,
                    AttributeModifier.Operation.ADD_VALUE), slot);
        }
    });
    /**
     * Offers only the multimap method, always with the same id test:legacy and amount 1.5.
     */
    private static final IPerk LEGACY_PERK = perk("thread_legacy", new IPerk() {
        @Override
        public ResourceLocation getRegistryName() {
            return ResourceLocation.fromNamespaceAndPath("ars_nouveau", "thread_legacy");
        }

        @Override
        public Multimap<Attribute, AttributeModifier> getModifiers(EquipmentSlot slot, ItemStack stack, int slotValue) {
            return ImmutableMultimap.of(MIGHT, new AttributeModifier(ResourceLocation.parse("test:legacy"), 1.5,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    });

    /**
     * Registers the perk while the static fields are set, so it is known before any test looks it
     * up by id.
     */
    private static IPerk perk(String name, IPerk perk) {
        PerkRegistry.registerPerk(perk);
        return perk;
    }

    /** A configured chestplate with its default slots [2, 1] and the given perks put in them. */
    private static ItemStack chestplate(IPerk... perks) {
        ItemStack armor = new ItemStack(Items.DIAMOND_CHESTPLATE);
        // Called for what it writes: the default PerkData slots, which the loop then fills by
        // index. Callers pass at most two perks, one for each default slot.
        PerkSystemOverride.getOverriddenPerkSlots(armor);
        for (int i = 0; i < perks.length; i++) {
            // Writes the perk's id into the Perk field of the i-th PerkData entry, the same field
            // TestServer.slots reads.
            ItemStackNbt.getTag(armor).getList("PerkData", Tag.TAG_COMPOUND).getCompound(i).putString("Perk", perks[i].getRegistryName().toString());
        }
        return armor;
    }

    private static ItemStack robes(IPerk... perks) {
        ItemStack robes = new ItemStack(ItemsRegistry.SORCERER_ROBES);
        // Reads the robes' default ARMOR_PERKS component, which must be present, and sets the
        // holder returned by setPerks back on the stack.
        robes.set(DataComponentRegistry.ARMOR_PERKS, robes.get(DataComponentRegistry.ARMOR_PERKS).setPerks(List.of(perks)));
        return robes;
    }

    @Test
    void perkUtilReadsThreadsOfConfiguredArmor() {
        ItemStack armor = chestplate(RepairingPerk.INSTANCE);
        // Configured armor must get the mod's holder in place of Ars Nouveau's.
        assertInstanceOf(OverrideArmorPerkHolder.class, PerkUtil.getPerkHolder(armor));

        List<PerkInstance> perks = PerkUtil.getPerksFromItem(armor);
        assertEquals(1, perks.size());
        assertSame(RepairingPerk.INSTANCE, perks.get(0).getPerk());
        // The perk sits in slot_1 with value 2, the first default tier.
        assertEquals(new PerkSlot(ResourceLocation.parse("quaravia:slot_1"), 2), perks.get(0).getSlot());

        ServerPlayer player = TestServer.player(Items.AIR);
        player.getInventory().armor.set(2, armor);
        // Worn in the chest slot, the perk counts 2, the value of its slot, rather than one per
        // item.
        assertEquals(2, PerkUtil.countForPerk(RepairingPerk.INSTANCE, player));

        ThreadApplicationHandler.removeAllThreads(armor);
        // With every thread removed the armor has no holder at all, so the count drops to 0.
        assertNull(PerkUtil.getPerkHolder(armor));
        assertEquals(0, PerkUtil.countForPerk(RepairingPerk.INSTANCE, player));
        // Ars Nouveau's own armor keeps its own holder.
        ItemStack robes = robes(RepairingPerk.INSTANCE);
        assertSame(robes.get(DataComponentRegistry.ARMOR_PERKS), PerkUtil.getPerkHolder(robes));
    }

    @Test
    void alterationTablePutsThreadsIntoArmorSlotsBeyondThree() {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("quaravia:upgraded_alteration_table"));
        // The upgraded block's tile is driven as a plain AlterationTile through the table's own
        // armor and perk methods.
        AlterationTile table = (AlterationTile) ((CelineUpgradedAlterationTableBlock) block).newBlockEntity(BlockPos.ZERO, block.defaultBlockState());

        ServerPlayer refused = TestServer.player(Items.IRON_CHESTPLATE);
        // Iron armor without slots is turned away: the stack stays in the hand at count 1 and the
        // table stays empty.
        table.setArmorStack(TestServer.held(refused), refused);
        assertEquals(1, TestServer.held(refused).getCount());
        assertTrue(table.armorStack.isEmpty());

        ServerPlayer player = TestServer.player(Items.DIAMOND_CHESTPLATE);
        // On armor with no slots yet, setting slot 5 to level 2 pads slots 1 to 4 at level 1,
        // giving five slots.
        TestServer.run(player, "/threadmodify 5 2");
        table.setArmorStack(TestServer.held(player), player);
        ItemStack threads = new ItemStack(BuiltInRegistries.ITEM.get(RepairingPerk.INSTANCE.getRegistryName()), 8);
        // Seven tries with eight threads: the first five fill one slot each and the last two find
        // no free slot, leaving 8 - 5 = 3.
        for (int i = 0; i < 7; i++) {
            table.addPerkStack(threads, player);
        }
        assertEquals(3, threads.getCount());
        // Taking the armor off the table puts it back in the player's inventory, where it is found
        // by its ArmorItem type.
        table.removeArmorStack(player);

        ItemStack armor = player.getInventory().items.stream().filter(s -> s.getItem() instanceof ArmorItem).findFirst().orElseThrow();
        // All five slots, including slots 4 and 5 past three, hold the repairing thread at their
        // unchanged levels.
        assertEquals(List.of("quaravia:slot_1/1/ars_nouveau:thread_repairing", "quaravia:slot_2/1/ars_nouveau:thread_repairing",
                "quaravia:slot_3/1/ars_nouveau:thread_repairing", "quaravia:slot_4/1/ars_nouveau:thread_repairing",
                "quaravia:slot_5/2/ars_nouveau:thread_repairing"), TestServer.slots(armor));
    }

    @Test
    void arsNouveauArmorSlotsPaddedToItsPerks() {
        // Three perks, more than the robes' own slot list holds at their tier.
        ItemStack robes = robes(RepairingPerk.INSTANCE, MIGHT_PERK, LEGACY_PERK);
        List<PerkSlot> slots = PerkUtil.getPerkHolder(robes).getSlotsForTier(robes);
        // The robes' first slot, ars_nouveau:one, is kept. Slots named quaravia:thread_N with
        // value N are added until there is one per perk, here N = 2 and 3.
        assertEquals(List.of("ars_nouveau:one", "quaravia:thread_2", "quaravia:thread_3"),
                slots.stream().map(slot -> slot.id().toString()).toList());
        assertEquals(List.of(1, 2, 3), slots.stream().map(PerkSlot::value).toList());
    }

    @Test
    void threadModifiersOfOneIdAreSummed() {
        // Two MIGHT threads go into the default slots, whose values are 2 and 1.
        ItemAttributeModifierEvent event = NeoForge.EVENT_BUS.post(
                new ItemAttributeModifierEvent(chestplate(MIGHT_PERK, MIGHT_PERK), ItemAttributeModifiers.EMPTY));

        // Both modifiers share the perk's id, so they merge into one chest entry of 2 + 1 = 3.0.
        assertEquals(List.of(new ItemAttributeModifiers.Entry(Holder.direct(MIGHT), new AttributeModifier(
                MIGHT_PERK.getRegistryName(), 3.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.CHEST)),
                event.getModifiers().modifiers());
    }

    @Test
    void legacyPerkModifiersGetTheirOwnIdOnlyOnCustomArmor() {
        // On configured armor the legacy multimap is used. Its test:legacy id is replaced by one
        // in the quaravia namespace, and the amount 1.5 is kept.
        ItemAttributeModifierEvent event = NeoForge.EVENT_BUS.post(
                new ItemAttributeModifierEvent(chestplate(LEGACY_PERK), ItemAttributeModifiers.EMPTY));
        List<ItemAttributeModifiers.Entry> entries = event.getModifiers().modifiers();
        assertEquals(1, entries.size());
        assertEquals("quaravia", entries.get(0).modifier().id().getNamespace());
        assertEquals(1.5, entries.get(0).modifier().amount());

        // On Ars Nouveau's robes the same legacy perk adds no modifier.
        ItemAttributeModifierEvent robes = NeoForge.EVENT_BUS.post(
                new ItemAttributeModifierEvent(robes(LEGACY_PERK), ItemAttributeModifiers.EMPTY));
        assertEquals(List.of(), robes.getModifiers().modifiers());
    }

    @Test
    void elementalArmorRecipeTierReachesTheArmor() {
        ApparatusRecipeInput input = new ApparatusRecipeInput(ItemStack.EMPTY, List.of());
        // Tier 4 on configured armor keeps the default slots at levels 2 and 1 and adds level-1
        // slots up to five in all. The recipe input is empty and registries are passed as null.
        ItemStack armor = new ElementalArmorRecipe(new ItemStack(Items.DIAMOND_CHESTPLATE), 4).assemble(input, null);
        assertEquals(List.of("quaravia:slot_1/2/", "quaravia:slot_2/1/", "quaravia:slot_3/1/", "quaravia:slot_4/1/",
                "quaravia:slot_5/1/"), TestServer.slots(armor));

        // Ars Nouveau armor takes the tier in its own component instead.
        ItemStack robes = new ElementalArmorRecipe(new ItemStack(ItemsRegistry.SORCERER_ROBES), 2).assemble(input, null);
        assertEquals(2, robes.get(DataComponentRegistry.ARMOR_PERKS).getTier());
    }

    @Test
    void threadOfRepairingMendsWornArmorEvery200Ticks() {
        ServerPlayer player = TestServer.player(Items.AIR);
        ItemStack robes = robes(RepairingPerk.INSTANCE);
        robes.setDamageValue(10);
        player.getInventory().armor.set(2, robes);

        // Ticks until game time reaches the next multiple of 200. This takes anywhere from 1 to
        // 200 ticks, depending on the time left by earlier tests.
        do {
            SERVER.tick();
            // On every other tick the damage must still be 10. On the multiple of 200 it must be
            // 9, which plus the added 1 again gives 10.
            assertEquals(10, robes.getDamageValue() + (SERVER.overworld().getGameTime() % 200 == 0 ? 1 : 0));
        } while (SERVER.overworld().getGameTime() % 200 != 0);
    }
}
