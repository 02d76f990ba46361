// Stand-in for Minecraft's Direction (intermediary class_2350), with Direction.Type (class_2353).
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1),
    field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    final int dx, dy, dz;

    class_2350(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    @Override public String toString() { return new String[]{"down", "up", "north", "south", "west", "east"}[ordinal()]; }

    public int method_10148() { return dx; }
    public int method_10165() { return dz; }

    /** Yaw of a horizontal direction: south 0, west 90, north 180, east 270. */
    public float method_10144() {
        return switch (this) {
            case field_11039 -> 90.0F;
            case field_11043 -> 180.0F;
            case field_11034 -> 270.0F;
            // Up and down also land here and give 0; Minecraft gives 270 for them, since it
            // multiplies their horizontal index of -1, masked to 3, by 90.
            default -> 0.0F;
        };
    }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039));

        private final List<class_2350> dirs;

        class_2353(List<class_2350> dirs) { this.dirs = dirs; }

        public class_2350 method_10183(class_5819 random) { return dirs.get(random.method_43048(dirs.size())); }
        @Override public Iterator<class_2350> iterator() { return dirs.iterator(); }
    }
}
