// Stand-in for Minecraft's BlockTags (intermediary class_3481): block tags the mod checks.
package net.minecraft;

public final class class_3481 {
    private class_3481() {}

    public static final class_6862<class_2248> field_16443 = new class_6862<>(class_2960.method_60655("minecraft", "beds"));
}
