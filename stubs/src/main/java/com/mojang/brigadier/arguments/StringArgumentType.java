// Stand-in for Brigadier: string arguments, a single word or a possibly quoted string
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static String getString(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // Any unquoted token passes whole, while Brigadier's reader stops at the first character
        // other than a letter, digit, _, -, . or +.
        if (!token.startsWith("\"")) return token;
        if (!quotable) throw new CommandSyntaxException("Expected a word, found " + token);
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < token.length(); i++) {
            char c = token.charAt(i);
            if (c == '\\' && i + 1 < token.length()) out.append(token.charAt(++i));
            else if (c != '"') out.append(c);
            else if (i == token.length() - 1) return out.toString();
            else throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }
}
