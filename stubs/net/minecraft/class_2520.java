// Stand-in for Minecraft's NbtElement (intermediary class_2520): a value in a saved-data tree.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    /** The NBT type id: 8 string, 9 list, 10 compound. */
    byte getType();

    /** Writes the payload (without type byte) to out. */
    void write(DataOutput out) throws IOException;
}
