// Stand-in for Minecraft's EntityRenderer (intermediary class_897).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 context) {
    }

    /** Draws the entity for one frame; gives a line saying what was drawn (host prints it). */
    public abstract String render(T entity, float tickDelta);
}
