// Stand-in for Minecraft's NbtString (intermediary class_2519).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2519 implements class_2520 {
    final String value;

    private class_2519(String value) { this.value = value; }

    public static class_2519 method_23256(String value) { return new class_2519(value); }

    @Override public byte getType() { return 8; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    /**
     * The value is wrapped in double quotes with nothing escaped; Minecraft escapes backslashes
     * and the quote character it uses.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
