// Stand-in for Minecraft's LivingEntity: the armor it wears.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level) {
        super(level);
    }

    /**
     * Gives no slots here, where Minecraft leaves this method abstract.
     */
    public Iterable<ItemStack> getArmorSlots() {
        return List.of();
    }
}
