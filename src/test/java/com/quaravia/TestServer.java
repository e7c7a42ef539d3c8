/*
 * Starts one MinecraftServer in a temporary game directory when the class is first used, and gives
 * tests small helpers. These log in a player holding an item, read the main-hand stack, run a
 * command as a player and return its replies as text, and flatten a stack's PerkData into strings.
 */
package com.quaravia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The stand-in server, started once for all tests in a fresh game directory. */
final class TestServer {
    static final MinecraftServer SERVER;
    /**
     * Counts logins so each player name is unique: Player1, Player2 and so on.
     */
    private static int players;

    static {
        try {
            SERVER = MinecraftServer.start(Files.createTempDirectory("quaravia-game"));
        } catch (IOException e) {
            // Wrapped because a static initializer cannot throw a checked exception, so a failed
            // start makes every test that touches the server fail.
            throw new UncheckedIOException(e);
        }
    }

    private TestServer() {
    }

    static ServerPlayer player(Item held) {
        ServerPlayer player = SERVER.login("Player" + ++players);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        return player;
    }

    static ItemStack held(ServerPlayer player) {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    static List<String> run(ServerPlayer player, String command) {
        List<String> replies = new ArrayList<>();
        SERVER.runCommand(player, command).forEach(reply -> replies.add(reply.getString()));
        return replies;
    }

    /** "Slot/Tier/Perk" of each PerkData entry, or null when the stack has no PerkData. */
    static List<String> slots(ItemStack stack) {
        CompoundTag tag = ItemStackNbt.getTag(stack);
        // A stack whose PerkData has no entries gives an empty list, which tests use to tell
        // cleared armor from armor that never had slots.
        if (tag == null || !tag.contains("PerkData")) {
            return null;
        }
        List<String> slots = new ArrayList<>();
        ListTag perkData = tag.getList("PerkData", Tag.TAG_COMPOUND);
        for (int i = 0; i < perkData.size(); i++) {
            CompoundTag slot = perkData.getCompound(i);
            // A slot without a perk leaves the last field empty, as in quaravia:slot_1/2/.
            slots.add(slot.getString("Slot") + "/" + slot.getInt("Tier") + "/" + slot.getString("Perk"));
        }
        return slots;
    }
}
