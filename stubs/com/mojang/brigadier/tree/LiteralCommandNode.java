// Stand-in for Brigadier's LiteralCommandNode: a fixed word such as "hollow".
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    /**
     * Unlike Brigadier, whose parse takes a CommandContextBuilder and records the node there, this
     * parse only moves the cursor and returns null.
     */
    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.getString();
        int start = reader.getCursor();
        int end = start + getName().length();
        if (s.startsWith(getName(), start) && (end == s.length() || s.charAt(end) == ' ')) {
            reader.setCursor(end);
            return null;
        }
        throw new CommandSyntaxException(new LiteralMessage("Expected literal " + getName()), s, start);
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(getName());
        return builder.buildFuture();
    }
}
