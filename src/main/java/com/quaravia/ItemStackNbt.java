package com.quaravia;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The stack's custom tag, kept in the CUSTOM_DATA component since items moved to data components.
 * The tag handed back is the stack's own, so changes to it show on the stack without setTag.
 */
public final class ItemStackNbt {
    private ItemStackNbt() {
    }

    /** Null when the stack has no custom data. */
    public static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.getUnsafe();
    }

    /**
     * Returns the stack's own tag, first storing an empty one when the stack has no custom data.
     */
    public static CompoundTag getOrCreateTag(ItemStack stack) {
        if (!hasTag(stack)) {
            setTag(stack, new CompoundTag());
        }
        // Read back instead of returning the new tag: setTag stores a copy, so edits to the local
        // tag would never reach the stack.
        return getTag(stack);
    }

    /** Stores a copy of the tag; null removes the custom data. */
    public static void setTag(ItemStack stack, CompoundTag tag) {
        if (tag == null) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    public static boolean hasTag(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }
}
