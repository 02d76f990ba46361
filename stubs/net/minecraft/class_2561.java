// Stand-in for Minecraft's Text (intermediary class_2561).
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) { return new class_5250(text, null, new Object[0]); }

    static class_5250 method_43473() { return method_43470(""); }

    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }
}
