// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The player walks into the item and picks it up, with the pickup events around the move. */
    public void playerTouch(Player player) {
        if (item.isEmpty()) {
            return;
        }
        // The Pre event's outcome is not read here. In NeoForge it can stop the pickup.
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this));
        if (player.getInventory().add(item)) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this));
        }
    }
}
