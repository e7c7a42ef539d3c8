// Stand-in for Minecraft's numeric tags (byte, int, long), told apart by their type id.
package net.minecraft.nbt;

public record NumericTag(byte id, long value) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + (id == TAG_BYTE ? "b" : id == TAG_LONG ? "L" : "");
    }
}
