// Stand-in for NeoForge's ItemEntityPickupEvent: a player picks up an item lying in the world.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity itemEntity;

    public ItemEntityPickupEvent(Player player, ItemEntity itemEntity) {
        this.player = player;
        this.itemEntity = itemEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemEntity getItemEntity() {
        return itemEntity;
    }

    /** Before the stack moves into the inventory; the item entity still holds it. */
    public static class Pre extends ItemEntityPickupEvent {
        /**
         * NeoForge's Pre also lets listeners deny or force the pickup. Nothing here can change it.
         */
        public Pre(Player player, ItemEntity itemEntity) {
            super(player, itemEntity);
        }
    }

    /** After the stack moved into the inventory; a stack taken whole leaves the entity empty. */
    public static class Post extends ItemEntityPickupEvent {
        public Post(Player player, ItemEntity itemEntity) {
            super(player, itemEntity);
        }
    }
}
