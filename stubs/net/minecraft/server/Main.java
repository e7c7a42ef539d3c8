// Stand-in for the dedicated server's start: logs one op player in holding the item named by the
// first argument, then runs each line typed on standard input as that player's command, printing
// the replies and the held item's tooltip.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = MinecraftServer.start(Path.of("run"));
        ServerPlayer player = server.login("Dev");
        String item = args.length > 0 ? args[0] : "minecraft:air";
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))));
        printTooltip(player);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            server.runCommand(player, line.trim()).forEach(reply -> System.out.println(reply.getString()));
            printTooltip(player);
        }
    }

    private static void printTooltip(ServerPlayer player) {
        for (Component line : MinecraftServer.tooltip(player.getItemInHand(InteractionHand.MAIN_HAND), player)) {
            System.out.println("    " + line.getString());
        }
    }
}
