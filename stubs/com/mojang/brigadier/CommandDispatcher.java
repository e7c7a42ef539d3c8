// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /**
     * Follows the words through the tree, trying the children in order; the first path that ends on
     * a node with a command runs. Otherwise the error of the path that got furthest is thrown, the
     * last child's where several got as far.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(root, words, 0, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> find(ArgumentBuilder<S, ?> node, String[] words, int index, S source,
                            Map<String, Object> arguments) throws CommandSyntaxException {
        if (index == words.length) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command", index);
            }
            return node.getCommand();
        }
        CommandSyntaxException furthest = new CommandSyntaxException("Unknown or incomplete command", index);
        // Children are tried in the order they were added, and the first complete path wins;
        // Brigadier instead tries only a literal that matches the word, skipping its argument
        // siblings.
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                Map<String, Object> parsed = new HashMap<>(arguments);
                Object value = child.parse(words[index], index);
                if (value != null) {
                    parsed.put(child.getName(), value);
                }
                Command<S> command = find(child, words, index + 1, source, parsed);
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                if (e.getCursor() >= furthest.getCursor()) {
                    furthest = e;
                }
            }
        }
        throw furthest;
    }
}
