// Stand-in for Minecraft's Properties (intermediary class_2741): the block-state properties in use.
package net.minecraft;

import java.util.List;

public final class class_2741 {
    private class_2741() {}

    public static final class_2753 field_12481 = new class_2753("facing",
            List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    public static final class_2746 field_12537 = new class_2746("open");
    public static final class_2754<class_2756> field_12533 = new class_2754<>("half", List.of(class_2756.field_12607, class_2756.field_12609));
    public static final class_2758 field_12532 = new class_2758("rotation", 0, 15);
}
