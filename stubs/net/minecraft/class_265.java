// Stand-in for Minecraft's VoxelShape (intermediary class_265): a block's shape as block-local boxes.
package net.minecraft;

import java.util.List;

public final class class_265 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    public final List<class_238> boxes;

    class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

    public static class_265 empty() { return EMPTY; }
    public static class_265 fullCube() { return FULL; }

    /** One box given in sixteenths of a block. */
    static class_265 cuboid(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(new class_238(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
    }

    /** This shape, given for a block facing north, turned to face f. */
    class_265 facing(class_2350 f) {
        int turns = switch (f) { case field_11034 -> 1; case field_11035 -> 2; case field_11039 -> 3; default -> 0; };
        class_265 s = this;
        for (int i = 0; i < turns; i++)
            s = new class_265(s.boxes.stream().map(b -> new class_238(1 - b.field_1324, b.field_1322, b.field_1323,
                    1 - b.field_1321, b.field_1325, b.field_1320)).toList());
        return s;
    }

    public boolean method_1110() { return boxes.isEmpty(); }
}
