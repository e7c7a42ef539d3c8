/*
 * Adds perk attribute modifiers to thread-capable armor each time the game collects an item's
 * attribute modifiers. The event handler skips items that are not armor or fail the thread-armor
 * check, then reads the perk instances from the stack's perk holder. For each perk it first tries
 * the perk's newer attribute hook. Only when that hook adds nothing does it fall back to the
 * deprecated slot multimap. Fallback modifiers get ids derived from the perk, the slot and the
 * modifier, so the same inputs give the same id on every event.
 */
package com.quaravia;

import com.google.common.collect.Multimap;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public class ThreadAttributeHandler {

    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof ArmorItem armorItem)) {
            return;
        }
        if (!isCustomThreadArmor(stack)) {
            return;
        }

        ArmorPerkHolder perkHolder = PerkUtil.getPerkHolder(stack);
        if (perkHolder == null) {
            return;
        }

        List<PerkInstance> perkInstances = perkHolder.getPerkInstances(stack);
        if (perkInstances.isEmpty()) {
            return;
        }

        EquipmentSlot armorSlot = armorItem.getEquipmentSlot();

        // Fallback modifiers are registered under this group. The newer hook instead keeps the
        // slot group carried by each of its own entries.
        EquipmentSlotGroup eventSlot = toSlotGroup(armorSlot);

        for (PerkInstance perkInstance : perkInstances) {
            // The slot's value is passed to both paths as the perk's level-like input.
            int slotValue = perkInstance.getSlot().value();

            boolean applied = applyModernPerkModifiers(event, perkInstance, stack, slotValue, eventSlot);
            if (applied) {
                continue;
            }

            // Reached only when the newer hook returned false, either because it returned null,
            // left the empty base unchanged, or produced no entries.
            @SuppressWarnings("deprecation")
            Multimap<Attribute, AttributeModifier> modifiers =
                    perkInstance.getPerk().getModifiers(armorSlot, stack, slotValue);

            for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
                Attribute attribute = entry.getKey();
                AttributeModifier modifier = entry.getValue();

                // The perk registry name, equipment slot name and original modifier id are joined
                // under a "quaravia:" prefix and hashed into a name-based UUID. Two perks that
                // share a modifier id therefore still get distinct ids, while one perk in one slot
                // always maps to the same id.
                UUID uniqueUuid = generateUniqueUUID(
                        perkInstance.getPerk().getRegistryName().toString(),
                        armorSlot,
                        modifier.id().toString());
                // The UUID's hex digits, with dashes removed, become the path under the "quaravia"
                // namespace. The amount and operation are copied unchanged.
                AttributeModifier uniqueModifier = new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath("quaravia", uniqueUuid.toString().replace("-", "")),
                        modifier.amount(),
                        modifier.operation());

                event.addModifier(
                        BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute),
                        uniqueModifier,
                        eventSlot);
            }
        }
    }

    private static boolean applyModernPerkModifiers(
            ItemAttributeModifierEvent event,
            PerkInstance perkInstance,
            ItemStack stack,
            int slotValue,
            EquipmentSlotGroup eventSlot) {
        // Starting from EMPTY means anything the perk returns is its own contribution, so equality
        // with the base signals that the perk has no modern modifiers.
        ItemAttributeModifiers base = ItemAttributeModifiers.EMPTY;
        ItemAttributeModifiers modified = perkInstance.getPerk()
                .applyAttributeModifiers(base, stack, slotValue, eventSlot);
        if (modified == null || modified.equals(base)) {
            return false;
        }

        for (ItemAttributeModifiers.Entry entry : modified.modifiers()) {
            event.addModifier(entry.attribute(), entry.modifier(), entry.slot());
        }
        return !modified.modifiers().isEmpty();
    }

    private static UUID generateUniqueUUID(String perkId, EquipmentSlot slot, String modifierId) {
        String composite = "quaravia:" + perkId + ":" + slot.getName() + ":" + modifierId;
        return UUID.nameUUIDFromBytes(composite.getBytes());
    }

    private static boolean isCustomThreadArmor(ItemStack stack) {
        // Checks run in order: Ars Nouveau items are rejected first, then the config check, and
        // finally a non-empty armor perks component on the stack.
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // Never alter perk logic for Ars Nouveau base armor.
        if (itemId.startsWith("ars_nouveau:")) {
            return false;
        }

        if (DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, stack)) {
            return true;
        }

        ArmorPerkHolder componentHolder = stack.get(DataComponentRegistry.ARMOR_PERKS);
        return componentHolder != null && !componentHolder.getPerks().isEmpty();
    }

    /**
     * HEAD, CHEST, LEGS, FEET, MAINHAND and OFFHAND map to their matching groups. Any other slot
     * falls back to ANY.
     */
    private static EquipmentSlotGroup toSlotGroup(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> EquipmentSlotGroup.HEAD;
            case CHEST -> EquipmentSlotGroup.CHEST;
            case LEGS -> EquipmentSlotGroup.LEGS;
            case FEET -> EquipmentSlotGroup.FEET;
            case MAINHAND -> EquipmentSlotGroup.MAINHAND;
            case OFFHAND -> EquipmentSlotGroup.OFFHAND;
            default -> EquipmentSlotGroup.ANY;
        };
    }
}
