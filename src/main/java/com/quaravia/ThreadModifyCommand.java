/*
 * Registers the /threadmodify server command, which edits the thread slot list stored under the
 * "PerkData" tag of the armor item in a player's main hand. Each subcommand has a self form that
 * acts on the caller and a target form limited to permission level 2. Both forms lead into one
 * *ForTarget method. That method checks that the held stack is non-empty armor, rewrites its
 * custom tag through ItemStackNbt, calls ThreadApplicationHandler.syncWithArsNouveau and puts the
 * stack back in the hand. Slots are compound entries with a 1-based "quaravia:slot_N" id and a
 * "Tier", kept in order without gaps. Handlers return 1 on success and 0 after sending a failure
 * message.
 */
package com.quaravia;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class ThreadModifyCommand {
    
    /**
     * Builds the whole command tree in one register call. The root needs either level 2 or a
     * player source. Every branch that takes a "target" player adds its own level 2 requirement,
     * so a player without that level can only reach the forms that edit their own held item.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("threadmodify")
                .requires(source -> source.hasPermission(2) || source.isPlayer()) // Allow ops or players
                .executes(ThreadModifyCommand::showUsage)
                .then(Commands.literal("init")
                    .executes(ThreadModifyCommand::initializeDefaultsSelf)
                    .then(Commands.argument("target", EntityArgument.player())
                        .requires(source -> source.hasPermission(2))
                        .executes(ThreadModifyCommand::initializeDefaults)
                    )
                )
                .then(Commands.literal("clearall")
                    .executes(ThreadModifyCommand::clearAllThreadsSelf)
                    .then(Commands.argument("target", EntityArgument.player())
                        .requires(source -> source.hasPermission(2))
                        .executes(ThreadModifyCommand::clearAllThreads)
                    )
                )
                .then(Commands.argument("slotNumber", IntegerArgumentType.integer(1, DefaultThreadsConfig.MAX_THREADS_PER_ARMOR))
                    .then(Commands.argument("level", IntegerArgumentType.integer(0, DefaultThreadsConfig.MAX_THREAD_LEVEL))
                        .executes(ThreadModifyCommand::modifyThreadSelf)
                    )
                )
                .then(Commands.argument("target", EntityArgument.player())
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("slotNumber", IntegerArgumentType.integer(1, DefaultThreadsConfig.MAX_THREADS_PER_ARMOR))
                        .then(Commands.argument("level", IntegerArgumentType.integer(0, DefaultThreadsConfig.MAX_THREAD_LEVEL))
                            .executes(ThreadModifyCommand::modifyThread)
                        )
                    )
                )
        );
    }
    
    /**
     * Runs for a bare /threadmodify; it only prints the syntax and changes nothing.
     */
    private static int showUsage(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> Component.literal("Usage: /threadmodify init [target] | clearall [target] | <slot> <level> | <target> <slot> <level>"), false);
        return 1;
    }

    /**
     * getPlayer returns null when the source is not a player, such as the server console, so the
     * self form fails there instead of editing anything.
     */
    private static int initializeDefaultsSelf(CommandContext<CommandSourceStack> context) {
        ServerPlayer self = context.getSource().getPlayer();
        if (self == null) {
            context.getSource().sendFailure(Component.literal("A player target is required from console."));
            return 0;
        }
        return initializeDefaultsForTarget(context, self);
    }

    /**
     * The catch also covers the case where the "target" argument cannot be resolved to a player,
     * reporting that exception's message through the generic error key.
     */
    private static int initializeDefaults(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "target");
            return initializeDefaultsForTarget(context, targetPlayer);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.generic", e.getMessage()));
            return 0;
        }
    }

    /**
     * Replaces the held armor's slot list with the default layout for its item id. On an empty
     * hand, non-armor item or item with no configured defaults it returns 0 and leaves the stack
     * untouched.
     */
    private static int initializeDefaultsForTarget(CommandContext<CommandSourceStack> context, ServerPlayer targetPlayer) {
        try {
            
            // Get the target player's held armor item
            ItemStack heldItem = targetPlayer.getItemInHand(InteractionHand.MAIN_HAND);
            
            if (heldItem.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.not_holding"));
                return 0;
            }
            
            // Check if it's an armor item
            if (!(heldItem.getItem() instanceof ArmorItem)) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.must_hold_armor"));
                return 0;
            }
            
            // Get the default slot count and tiers for this item
            String itemId = BuiltInRegistries.ITEM.getKey(heldItem.getItem()).toString();
            List<Integer> defaultTiers = DefaultThreadsConfig.getDefaultTiers(itemId);
            
            if (defaultTiers.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.no_default_slots"));
                return 0;
            }
            
            // Create the PerkData with default slots
            CompoundTag tag = ItemStackNbt.getOrCreateTag(heldItem);
            // A fresh list, so any existing slots and their perks are dropped rather than merged.
            ListTag perkData = new ListTag();
            
            // Create slots based on the default configuration
            int slotCount = Math.min(defaultTiers.size(), DefaultThreadsConfig.MAX_THREADS_PER_ARMOR); // Ensure we don't exceed 3 slots
            for (int i = 0; i < slotCount; i++) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putString("Slot", "quaravia:slot_" + (i + 1));
                // Each tier is clamped into 1..MAX_THREAD_LEVEL; a configured 0 becomes 1 and
                // anything above the maximum becomes the maximum.
                slotTag.putInt("Tier", Math.max(1, Math.min(DefaultThreadsConfig.MAX_THREAD_LEVEL, defaultTiers.get(i))));
                // No "Perk" field - slot starts empty
                perkData.add(slotTag);
            }
            
            tag.put("PerkData", perkData);
            // A fresh default layout clears the marker that a full removal through the level 0
            // path sets.
            tag.remove(ArmorThreadManager.MANUAL_CLEAR_TAG);
            ItemStackNbt.setTag(heldItem, tag);
            // Called after setTag so the sync sees the stack with its new PerkData in place.
            ThreadApplicationHandler.syncWithArsNouveau(heldItem);
            
            // Update the item in the target player's hand
            targetPlayer.setItemInHand(InteractionHand.MAIN_HAND, heldItem);
            
            // The count shown is the size of the configured tier list, and true broadcasts the
            // message to other operators as well.
            context.getSource().sendSuccess(() -> Component.translatable("commands.quaravia.threadmodify.success.initialized", defaultTiers.size()), true);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.generic", e.getMessage()));
            return 0;
        }
        
        return 1;
    }

    /**
     * Same console guard as initializeDefaultsSelf.
     */
    private static int clearAllThreadsSelf(CommandContext<CommandSourceStack> context) {
        ServerPlayer self = context.getSource().getPlayer();
        if (self == null) {
            context.getSource().sendFailure(Component.literal("A player target is required from console."));
            return 0;
        }
        return clearAllThreadsForTarget(context, self);
    }

    private static int clearAllThreads(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "target");
            return clearAllThreadsForTarget(context, targetPlayer);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.generic", e.getMessage()));
            return 0;
        }
    }

    /**
     * Delegates the actual removal to ThreadApplicationHandler.removeAllThreads after the same
     * empty-hand and armor checks used by the other subcommands.
     */
    private static int clearAllThreadsForTarget(CommandContext<CommandSourceStack> context, ServerPlayer targetPlayer) {
        try {
            // Get the target player's held armor item
            ItemStack heldItem = targetPlayer.getItemInHand(InteractionHand.MAIN_HAND);
            
            if (heldItem.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.not_holding"));
                return 0;
            }
            
            // Check if it's an armor item
            if (!(heldItem.getItem() instanceof ArmorItem)) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.must_hold_armor"));
                return 0;
            }
            
            // Remove all threads from the item
            ThreadApplicationHandler.removeAllThreads(heldItem);
            // Syncs after the removal so the perk data is refreshed from the stripped stack.
            ThreadApplicationHandler.syncWithArsNouveau(heldItem);
            
            // Update the item in the target player's hand
            targetPlayer.setItemInHand(InteractionHand.MAIN_HAND, heldItem);
            
            context.getSource().sendSuccess(() -> Component.translatable("commands.quaravia.threadmodify.success.cleared_all"), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.generic", e.getMessage()));
            return 0;
        }
    }

    private static int modifyThreadSelf(CommandContext<CommandSourceStack> context) {
        ServerPlayer self = context.getSource().getPlayer();
        if (self == null) {
            context.getSource().sendFailure(Component.literal("A player target is required from console."));
            return 0;
        }
        int slotNumber = IntegerArgumentType.getInteger(context, "slotNumber");
        int level = IntegerArgumentType.getInteger(context, "level");
        return modifyThreadForTarget(context, self, slotNumber, level);
    }

    /**
     * Unlike the init and clearall target forms, failures here, including an unresolved target,
     * use the modify_failed message key.
     */
    private static int modifyThread(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "target");
            int slotNumber = IntegerArgumentType.getInteger(context, "slotNumber");
            int level = IntegerArgumentType.getInteger(context, "level");
            return modifyThreadForTarget(context, targetPlayer, slotNumber, level);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.modify_failed", e.getMessage()));
            return 0;
        }
    }

    /**
     * Sets slot slotNumber to an empty slot at the given tier, or deletes that slot when level is
     * 0. For a nonzero level, missing slots below it are created first, so the list never has
     * gaps.
     */
    private static int modifyThreadForTarget(CommandContext<CommandSourceStack> context, ServerPlayer targetPlayer, int slotNumber, int level) {
        try {
            
            // Get the target player's held armor item
            ItemStack heldItem = targetPlayer.getItemInHand(InteractionHand.MAIN_HAND);
            
            if (heldItem.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.not_holding"));
                return 0;
            }
            
            // Check if it's an armor item
            if (!(heldItem.getItem() instanceof ArmorItem)) {
                context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.must_hold_armor"));
                return 0;
            }
            
            // Get or create PerkData for the item
            CompoundTag tag = ItemStackNbt.getOrCreateTag(heldItem);
            // Uses the stored list when "PerkData" holds a list, otherwise starts from an empty
            // one; the list is written back with tag.put near the end.
            ListTag perkData = tag.contains("PerkData", Tag.TAG_LIST) ? tag.getList("PerkData", Tag.TAG_COMPOUND) : new ListTag();
            
            // Reject slot numbers beyond the armor maximum
            if (slotNumber > DefaultThreadsConfig.MAX_THREADS_PER_ARMOR) { // Max slots is 3 for armor
                context.getSource().sendFailure(Component.literal("Slot " + slotNumber + " is out of range. Max slots per armor piece is 3."));
                return 0;
            }
            
            // Pad the list with empty slots up to the requested slot, unless it is being removed
            while (level != 0 && perkData.size() < slotNumber) {
                // Padding example: with one existing slot and the command "3 2", slots 2 and 3 are
                // appended at Tier 1, then slot 3 is set to Tier 2 below. Level 0 skips padding so
                // a removal never creates slots.
                CompoundTag slot = new CompoundTag();
                slot.putString("Slot", "quaravia:slot_" + (perkData.size() + 1));
                slot.putInt("Tier", 1); // Default tier
                // No "Perk" field - makes it an empty slot
                perkData.add(slot);
            }
            
            // Handle special case: level 0 removes the slot entirely
            if (level == 0) {
                // Removing a slot that does not exist fails before anything is written to the
                // stack.
                if (slotNumber <= perkData.size()) {
                    // ListTag.remove shifts later entries down by one index, which is why the ids
                    // are rewritten next.
                    perkData.remove(slotNumber - 1);
                    // Update slot IDs after removal
                    for (int i = 0; i < perkData.size(); i++) {
                        CompoundTag slot = perkData.getCompound(i);
                        // Renumbering keeps ids in step with positions; deleting slot 2 of three
                        // turns the old "quaravia:slot_3" into "quaravia:slot_2".
                        slot.putString("Slot", "quaravia:slot_" + (i + 1));
                    }
                    context.getSource().sendSuccess(() -> Component.translatable("commands.quaravia.threadmodify.success.removed_slot", slotNumber), true);
                    // When the last slot goes, the key is removed entirely and the manual-clear
                    // marker is set in its place.
                    if (perkData.isEmpty()) {
                        tag.remove("PerkData");
                        tag.putBoolean(ArmorThreadManager.MANUAL_CLEAR_TAG, true);
                    }
                } else {
                    context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.slot_missing", slotNumber));
                    return 0;
                }
            } else {
                // Any nonzero edit clears the manual-clear marker, since the item has slots again.
                tag.remove(ArmorThreadManager.MANUAL_CLEAR_TAG);
                // Update the existing slot with new level
                CompoundTag slot = perkData.getCompound(slotNumber - 1);
                // Clear out any existing perk information so the slot becomes empty
                slot.remove("Perk");
                slot.remove("perk");
                slot.remove("ThreadType");
                slot.remove("Name");
                slot.remove("PerkLevel");
                // Rewrites the id and the tier after stripping the perk keys above, so the slot is
                // left empty at its new tier whether it existed before or was just padded.
                slot.putString("Slot", "quaravia:slot_" + slotNumber);
                // level is at least 1 on this branch, so the clamp only matters if it exceeds
                // MAX_THREAD_LEVEL.
                slot.putInt("Tier", Math.max(1, Math.min(DefaultThreadsConfig.MAX_THREAD_LEVEL, level)));
                // Don't set a perk - leave it empty
                context.getSource().sendSuccess(() -> Component.translatable("commands.quaravia.threadmodify.success.modified_slot", slotNumber, level), true);
            }
            
            // Only update the PerkData if there are still slots remaining
            if (!perkData.isEmpty()) {
                // Skipped when the list is empty, so a PerkData key removed above stays removed.
                tag.put("PerkData", perkData);
            }
            
            // Update the item in the target player's hand
            ItemStackNbt.setTag(heldItem, tag);
            // Same order as in initialization: the tag is stored on the stack before syncing, and
            // the stack is placed back in the hand afterwards.
            ThreadApplicationHandler.syncWithArsNouveau(heldItem);
            targetPlayer.setItemInHand(InteractionHand.MAIN_HAND, heldItem);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("commands.quaravia.threadmodify.error.modify_failed", e.getMessage()));
            return 0;
        }
        
        return 1;
    }
}
