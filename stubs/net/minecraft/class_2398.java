// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particles the mod spawns.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2394 field_11237 = of("large_smoke");
    public static final class_2394 field_11251 = of("smoke");
    public static final class_2394 field_11203 = of("poof");

    private static class_2394 of(String id) { return new class_2394(class_2960.method_60655("minecraft", id)); }
}
