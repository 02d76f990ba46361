// Stand-in for Minecraft's DamageSource (intermediary class_1282): what dealt damage, and who.
package net.minecraft;

public class class_1282 {
    public final String name;
    private final class_1297 attacker;

    public class_1282(String name, class_1297 attacker) { this.name = name; this.attacker = attacker; }

    public class_1297 getAttacker() { return attacker; }

    @Override public String toString() { return "DamageSource (" + name + ")"; }
}
