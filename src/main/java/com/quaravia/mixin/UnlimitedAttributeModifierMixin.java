/*
 * Merges additive attribute modifiers whose id path starts with thread_ when
 * ItemAttributeModifiers.withModifierAdded is called. Instead of adding a second entry that reuses
 * the id, the amounts are summed into one entry, and a new ItemAttributeModifiers is returned in
 * place of the original result. Any other modifier takes the normal path.
 */
package com.quaravia.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemAttributeModifiers.class, remap = false)
public class UnlimitedAttributeModifierMixin {

    @Inject(method = "withModifierAdded", at = @At("HEAD"), cancellable = true, remap = false)
    private void celine$sumDuplicateThreadModifier(
        Holder<Attribute> attribute,
        AttributeModifier modifier,
        EquipmentSlotGroup group,
        CallbackInfoReturnable<ItemAttributeModifiers> cir
    ) {
        ResourceLocation id = modifier.id();

        // Only the path is tested, so a thread_ id in any namespace qualifies.
        if (!id.getPath().startsWith("thread_")) {
            return;
        }

        if (modifier.operation() != AttributeModifier.Operation.ADD_VALUE) {
            return;
        }

        ItemAttributeModifiers self = (ItemAttributeModifiers) (Object) this;
        List<ItemAttributeModifiers.Entry> entries = self.modifiers();

        double sumAmount = modifier.amount();
        boolean replaced = false;

        // Entries are copied unless they match on attribute, id, ADD_VALUE operation and thread_
        // path. Matching entries are dropped and their amounts are added to sumAmount.
        List<ItemAttributeModifiers.Entry> cleaned = new ArrayList<>(entries.size() + 1);
        for (ItemAttributeModifiers.Entry entry : entries) {
            AttributeModifier existing = entry.modifier();

            if (!entry.attribute().equals(attribute)) {
                cleaned.add(entry);
                continue;
            }
            if (!existing.id().equals(id)) {
                cleaned.add(entry);
                continue;
            }
            if (existing.operation() != AttributeModifier.Operation.ADD_VALUE) {
                cleaned.add(entry);
                continue;
            }
            if (!existing.id().getPath().startsWith("thread_")) {
                cleaned.add(entry);
                continue;
            }

            sumAmount += existing.amount();
            replaced = true;
        }

        // With no match, the original method adds the modifier as usual.
        if (!replaced) {
            return;
        }

        // The merged entry goes at the end and takes the group passed in. For example, an existing
        // thread_1 armor +2 plus a new thread_1 +3 becomes a single +5 entry.
        AttributeModifier summed = new AttributeModifier(id, sumAmount, AttributeModifier.Operation.ADD_VALUE);
        cleaned.add(new ItemAttributeModifiers.Entry(attribute, summed, group));

        // The tooltip flag from the current instance is carried over, and List.copyOf stores an
        // unmodifiable list.
        cir.setReturnValue(new ItemAttributeModifiers(List.copyOf(cleaned), self.showInTooltip()));
    }
}
