// Stand-in for Minecraft's dedicated server and the mod loader around it: boots the vanilla and Ars
// Nouveau content, constructs the mod with its mod bus, posts the registry and command events, then
// ticks its players and runs their commands.
package net.minecraft.server;

import com.hollingsworth.arsnouveau.setup.registry.ItemsRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.quaravia.QuaraVia;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class MinecraftServer {
    private final Level overworld = new Level(false);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    private MinecraftServer() {
    }

    public static MinecraftServer start(Path gameDir) throws IOException {
        Objects.requireNonNull(Items.AIR);
        ItemsRegistry.register();
        FMLPaths.loadAbsolutePaths(gameDir);

        IEventBus modBus = BusBuilder.builder().build();
        new QuaraVia(modBus);
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));

        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        return server;
    }

    public Level overworld() {
        return overworld;
    }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name);
        players.add(player);
        return player;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    public void tick() {
        overworld.tickTime();
        // Only PlayerTickEvent.Post is posted here. NeoForge also posts Pre before each player's
        // tick.
        players.forEach(player -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player)));
    }

    /** Runs a line as the player's command, with op permission, and gives back the replies. */
    public List<Component> runCommand(ServerPlayer player, String line) {
        List<Component> replies = new ArrayList<>();
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, new CommandSourceStack(this, player, 4, replies::add));
        } catch (CommandSyntaxException e) {
            replies.add(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
        return replies;
    }

    /** The tooltip as the client shows it: the item's name, then what the tooltip event adds. */
    public static List<Component> tooltip(ItemStack stack, Player player) {
        // Only the name line starts the list here. Minecraft's getTooltipLines also adds
        // enchantment and attribute lines before the event.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines;
    }
}
