// Stand-in for Minecraft's EntityArgument: a player's name, found among the online players when read.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().getPlayerByName(playerName);
        if (player == null) {
            throw new CommandSyntaxException("No player was found", 0);
        }
        return player;
    }

    @Override
    public String parse(String word, int cursor) throws CommandSyntaxException {
        // Vanilla also accepts selectors such as @p and @s; this stub takes only a plain name of 1
        // to 16 word characters.
        if (!word.matches("\\w{1,16}")) {
            throw new CommandSyntaxException("Invalid player name '" + word + "'", cursor);
        }
        return word;
    }
}
