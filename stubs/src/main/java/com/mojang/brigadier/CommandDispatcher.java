// Stand-in for Brigadier: the command tree with parsing, execution and completion
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * A command with a name already registered replaces the old one here; Brigadier instead merges
     * the new children and command into the existing node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.getArguments().removeIf(c -> c.getName().equals(command.getName()));
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        Command<S> command = walk(tokenize(input), source, args).getCommand();
        if (command == null) throw unknown();
        return command.run(new CommandContext<>(source, args));
    }

    public List<String> complete(String input, S source) {
        List<String> tokens = tokenize(input);
        String partial = tokens.isEmpty() || input.endsWith(" ") ? "" : tokens.remove(tokens.size() - 1);
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node;
        try {
            node = walk(tokens, source, args);
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        CommandContext<S> ctx = new CommandContext<>(source, args);
        Set<String> out = new LinkedHashSet<>();
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.canUse(source)) continue;
            RequiredArgumentBuilder<S, ?> arg = asArgument(child);
            if (arg != null) {
                // An argument without a suggestion provider offers nothing here, while Brigadier
                // falls back to the argument type's own suggestions.
                if (arg.getSuggestionsProvider() == null) continue;
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, input.length() - partial.length());
                    out.addAll(arg.getSuggestionsProvider().getSuggestions(ctx, builder).join().getList());
                } catch (CommandSyntaxException ignored) {
                }
            } else if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial.toLowerCase(Locale.ROOT))) {
                out.add(child.getName());
            }
        }
        return new ArrayList<>(out);
    }

    private ArgumentBuilder<S, ?> walk(List<String> tokens, S source, Map<String, Object> args) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String token : tokens) node = step(node, token, source, args);
        return node;
    }

    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, String token, S source, Map<String, Object> args) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            // only the literal that matches the word is tried, as in Brigadier
            if (child instanceof LiteralArgumentBuilder && child.getName().equals(token)) {
                if (child.canUse(source)) return child;
                throw unknown();
            }
        }
        CommandSyntaxException error = null;
        int failed = 0;
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            RequiredArgumentBuilder<S, ?> arg = asArgument(child);
            if (arg == null || !child.canUse(source)) continue;
            try {
                // Each argument gets exactly one space-separated word or quoted run here;
                // Brigadier's argument types read from the rest of the input and may take more.
                args.put(arg.getName(), arg.getType().parse(token));
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
                failed++;
            }
        }
        throw failed == 1 ? error : unknown();
    }

    private static List<String> tokenize(String input) {
        List<String> out = new ArrayList<>();
        int i = 0, n = input.length();
        while (i < n) {
            if (input.charAt(i) == ' ') {
                i++;
                continue;
            }
            int start = i;
            if (input.charAt(i) == '"') {
                i++;
                while (i < n && input.charAt(i) != '"') i += input.charAt(i) == '\\' ? 2 : 1;
                i = Math.min(i + 1, n);
            }
            while (i < n && input.charAt(i) != ' ') i++;
            out.add(input.substring(start, i));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <S> RequiredArgumentBuilder<S, ?> asArgument(ArgumentBuilder<S, ?> node) {
        return node instanceof RequiredArgumentBuilder ? (RequiredArgumentBuilder<S, ?>) node : null;
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
