// Stand-in for Minecraft's DimensionType (intermediary class_2874).
package net.minecraft;

/**
 * Keeps only the fixed-time and sky-light flags, unlike Minecraft's DimensionType, which holds
 * many more settings.
 */
public class class_2874 {
    private final boolean fixedTime, skyLight;

    public class_2874(boolean fixedTime, boolean skyLight) { this.fixedTime = fixedTime; this.skyLight = skyLight; }

    public boolean method_29960() { return fixedTime; }
    public boolean comp_642() { return skyLight; }
}
