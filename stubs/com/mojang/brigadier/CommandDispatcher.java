// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs typed lines and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (without a leading '/') for the source and runs the command it reaches; gives its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(input, source);
        if (parse.error != null) throw parse.error;
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            // A line that ends on a node without a command is called incomplete here, whereas
            // Brigadier reports that case with its plain unknown-command error.
            String what = parse.node == root ? "Unknown command" : "Incomplete command";
            throw new CommandSyntaxException(new LiteralMessage(what), input, input.length());
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    /** Completions for the last (partial) word of the line, as the source may use them. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        List<String> result = new ArrayList<>();
        Parse<S> parse = parse(input.substring(0, start), source);
        if (parse.error == null) {
            CommandContext<S> context = new CommandContext<>(source, parse.arguments);
            for (CommandNode<S> child : parse.node.getChildren()) {
                if (!child.canUse(source)) continue;
                try {
                    for (String s : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                        if (!result.contains(s)) result.add(s);
                    }
                } catch (CommandSyntaxException e) {
                    // this child offers nothing for the line as typed
                }
            }
        }
        // Completions come back ready as plain text here, not as the CompletableFuture of ranged
        // Suggestion objects that Brigadier's dispatcher returns.
        return new Suggestions(result);
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {}

    /** Walks the tree word by word; at each step literals are tried before arguments. */
    private Parse<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            for (int pass = 0; pass < 2 && next == null; pass++) {
                for (CommandNode<S> child : node.getChildren()) {
                    if ((child instanceof LiteralCommandNode) != (pass == 0) || !child.canUse(source)) continue;
                    reader.setCursor(start);
                    try {
                        Object value = child.parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException(new LiteralMessage(
                                    "Expected whitespace to end one argument, but found trailing data"), input, reader.getCursor());
                        }
                        if (child instanceof ArgumentCommandNode) arguments.put(child.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (child instanceof ArgumentCommandNode && argumentError == null) argumentError = e;
                    }
                }
            }
            if (next == null) {
                CommandSyntaxException error = argumentError != null ? argumentError
                        : new CommandSyntaxException(new LiteralMessage(node == root ? "Unknown command"
                                : "Incorrect argument for command"), input, start);
                return new Parse<>(node, arguments, error);
            }
            node = next;
            if (reader.canRead()) reader.skip(); // the space before the next word
        }
        return new Parse<>(node, arguments, null);
    }
}
