// Stand-in for Minecraft's EntityDimensions (intermediary class_4048): an entity's box size and eye height.
package net.minecraft;

public final class class_4048 {
    public final float width, height, eyeHeight;

    private class_4048(float width, float height, float eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** A size that may change, with the eyes at 85% of the height. */
    public static class_4048 method_18384(float width, float height) { return new class_4048(width, height, height * 0.85F); }

    public class_4048 method_55685(float eyeHeight) { return new class_4048(width, height, eyeHeight); }

    @Override public String toString() { return "EntityDimensions[w=" + width + ", h=" + height + ", eye=" + eyeHeight + "]"; }
}
