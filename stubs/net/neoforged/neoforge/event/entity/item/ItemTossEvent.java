// Stand-in for NeoForge's ItemTossEvent: a player threw an item away.
package net.neoforged.neoforge.event.entity.item;

import net.neoforged.bus.api.Event;

/**
 * There is no player or item here. NeoForge's event carries both and can be canceled.
 */
public class ItemTossEvent extends Event {
}
