// Stand-in for Minecraft's NbtList (intermediary class_2499): a list of NBT elements of one type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public class_2520 get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public class_2520 set(int i, class_2520 e) { check(e); return items.set(i, e); }
    @Override public void add(int i, class_2520 e) { check(e); items.add(i, e); }
    @Override public class_2520 remove(int i) { return items.remove(i); }

    private void check(class_2520 e) {
        if (!items.isEmpty() && items.get(0).getType() != e.getType())
            throw new UnsupportedOperationException("Trying to add tag of type " + e.getType() + " to list of " + elementType());
    }

    byte elementType() { return items.isEmpty() ? 0 : items.get(0).getType(); }

    /** The compound at i, or an empty one when there is none. */
    public class_2487 method_10602(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof class_2487 c ? c : new class_2487();
    }

    /** The string at i, or "" when there is none. */
    public String method_10608(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof class_2519 s ? s.value : "";
    }

    @Override public byte getType() { return 9; }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(items.size());
        for (class_2520 e : items) e.write(out);
    }

    /**
     * This stub reads the element type byte, then the count, with no size or depth limit, unlike
     * Minecraft's NbtList, which charges each read to an NbtSizeTracker.
     */
    static class_2499 read(DataInput in) throws IOException {
        class_2499 list = new class_2499();
        byte type = in.readByte();
        for (int i = in.readInt(); i > 0; i--) list.add((class_2520) class_2487.readValue(type, in));
        return list;
    }
}
