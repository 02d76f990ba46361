// Stand-in for Minecraft's ItemGroup (intermediary class_1761), a creative tab, with its Entries type.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1761 {
    private final class_5321<class_1761> key;
    private final List<class_1935> items = new ArrayList<>();

    public class_1761(class_5321<class_1761> key) {
        this.key = key;
    }

    public class_5321<class_1761> getKey() { return key; }
    /** The tab's items, live; the host fills it through ItemGroupEvents with items::add. */
    public List<class_1935> getItems() { return items; }

    /** Stand-in for ItemGroup.Entries. */
    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
