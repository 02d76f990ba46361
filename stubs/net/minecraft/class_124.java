// Stand-in for Minecraft's Formatting (intermediary class_124): chat colours and styles.
package net.minecraft;

public enum class_124 {
    field_1079('4'), field_1065('6'), field_1080('7'), field_1078('9'), field_1060('a'), field_1075('b'),
    field_1061('c'), field_1064('5'), field_1076('d'), field_1054('e'), field_1068('f'), field_1067('l');

    private final char code;

    class_124(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
