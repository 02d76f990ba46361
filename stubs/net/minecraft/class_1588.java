// Stand-in for Minecraft's HostileEntity (intermediary class_1588).
package net.minecraft;

public abstract class class_1588 extends class_1308 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) { super(type, world); }

    /** Hostile mobs: mob attributes plus attack damage. */
    public static class_5132.class_5133 method_26918() {
        return mobAttributes().method_26868(class_5134.field_23721, 2.0);
    }

    @Override public boolean method_23734() { return true; }
}
