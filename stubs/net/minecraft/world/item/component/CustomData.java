// Stand-in for Minecraft's CustomData component: a private copy of a CompoundTag.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** The held tag itself, so changes to it show on the stack. */
    public CompoundTag getUnsafe() {
        return tag;
    }
}
