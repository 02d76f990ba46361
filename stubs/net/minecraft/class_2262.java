// Stand-in for Minecraft's BlockPosArgumentType (intermediary class_2262): "x y z", each absolute or ~relative.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * No suggestions are offered because listSuggestions is not overridden; the game's argument
 * suggests coordinates while the player types.
 */
public class class_2262 implements ArgumentType<class_2262.Coordinates> {
    public static class_2262 method_9698() {
        return new class_2262();
    }

    /** getBlockPos: the parsed coordinates, ~ ones taken from the source's position. */
    public static class_2338 method_48299(CommandContext<class_2168> context, String name) {
        Coordinates c = context.getArgument(name, Coordinates.class);
        class_243 base = context.getSource().method_9222();
        return class_2338.method_49637(c.x.resolve(base.field_1352), c.y.resolve(base.field_1351), c.z.resolve(base.field_1350));
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = readCoordinate(reader);
        expectSpace(reader);
        Coordinate y = readCoordinate(reader);
        expectSpace(reader);
        return new Coordinates(x, y, readCoordinate(reader));
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw new CommandSyntaxException(new LiteralMessage("Incomplete (expected 3 coordinates)"),
                    reader.getString(), reader.getCursor());
        }
        reader.skip();
    }

    private static Coordinate readCoordinate(StringReader reader) throws CommandSyntaxException {
        // Only absolute and ~ relative values are read here; the game's argument also accepts ^
        // local coordinates, which are measured along the direction the source is facing.
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        int start = reader.getCursor();
        String number = reader.readUnquotedString();
        if (number.isEmpty()) {
            if (relative) return new Coordinate(true, 0.0);
            throw new CommandSyntaxException(new LiteralMessage("Expected a coordinate"), reader.getString(), start);
        }
        try {
            // absolute block coordinates are whole numbers; a ~ offset may have a fraction
            return new Coordinate(relative, relative ? Double.parseDouble(number) : Integer.parseInt(number));
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Invalid " + (relative ? "number" : "integer")
                    + " '" + number + "'"), reader.getString(), start);
        }
    }

    /** One axis: an absolute value, or an offset from the source's position. */
    public record Coordinate(boolean relative, double value) {
        double resolve(double base) {
            return relative ? base + value : value;
        }
    }

    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {}
}
