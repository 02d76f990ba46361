// Stand-in for Minecraft's TickableSoundInstance (intermediary class_1117).
package net.minecraft;

public interface class_1117 extends class_1113 {
    /** isDone */
    boolean method_4793();

    /** tick: called by the sound system once per client tick while the sound plays. */
    void method_16896();
}
