// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named values, saved to and read from a stream.
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /** Values: Byte (boolean), Integer, Double, int[] (UUID) or a class_2520. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }

    public void method_10569(String key, int v) { values.put(key, v); }
    public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public void method_10549(String key, double v) { values.put(key, v); }
    public double method_10574(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }

    public void method_10556(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public boolean method_10577(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }

    public void method_25927(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }
    public boolean method_25928(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID method_25926(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** The string under key, or "" when there is none. */
    public String method_10558(String key) { return values.get(key) instanceof class_2519 s ? s.value : ""; }

    /** Puts an element and gives back the element it replaced, if any. */
    public class_2520 method_10566(String key, class_2520 e) { return values.put(key, e) instanceof class_2520 old ? old : null; }

    /** The list under key when its elements have the given type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 l && (l.isEmpty() || l.elementType() == type)) return l;
        return new class_2499();
    }

    @Override public byte getType() { return 10; }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            byte type = v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof Double ? 6 : v instanceof int[] ? 11 : ((class_2520) v).getType();
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case 1 -> out.writeByte((Byte) v);
                case 3 -> out.writeInt((Integer) v);
                case 6 -> out.writeDouble((Double) v);
                case 11 -> { out.writeInt(4); for (int i : (int[]) v) out.writeInt(i); }
                default -> ((class_2520) v).write(out);
            }
        }
        out.writeByte(0);
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 c = new class_2487();
        // Nothing limits nesting depth or total size while reading here, unlike Minecraft, which
        // reads through a size tracker that rejects data nested too deep or too large.
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            c.values.put(key, readValue(type, in));
        }
        return c;
    }

    /** Host: writes this compound to the file. */
    public void write(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            write(out);
        }
    }

    /** Host: reads back a compound written with write(File). */
    public static class_2487 read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return read(in);
        }
    }

    static Object readValue(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 6: return in.readDouble();
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: return class_2499.read(in);
            case 10: return read(in);
            case 11: int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a;
            // Only type ids 1, 3, 6, 8, 9, 10 and 11 are read here, and any other id throws.
            // Minecraft also reads shorts, longs, floats, byte arrays and long arrays (ids 2, 4,
            // 5, 7 and 12).
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    @Override public String toString() { return values.toString(); }
}
