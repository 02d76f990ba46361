// Stand-in for Minecraft's MutableText (intermediary class_5250): literal or translated text with formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_5250 implements class_2561 {
    /** English text of the translation keys the mod uses. */
    private static final Map<String, String> ENGLISH = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game",
            "chat.type.text", "<%s> %s");

    private final String literal, key;
    private final Object[] args;
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    public class_5250 method_27692(class_124 f) { formatting.add(f); return this; }

    public class_5250 method_27695(class_124... fs) { formatting.addAll(List.of(fs)); return this; }

    @Override public String getString() {
        if (literal != null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
        return String.format(ENGLISH.getOrDefault(key, key), shown);
    }

    /**
     * Unlike Minecraft's MutableText, whose toString describes its content and style, this stub
     * gives each formatting value's text followed by the plain string.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        formatting.forEach(sb::append);
        return sb.append(getString()).toString();
    }
}
