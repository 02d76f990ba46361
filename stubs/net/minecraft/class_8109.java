// Stand-in for Minecraft's DamageSources (intermediary class_8109): makes the damage sources the mod uses.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) { return new class_1282("mob", attacker); }

    public class_1282 method_48831() { return new class_1282("magic", null); }

    public class_1282 fall() { return new class_1282("fall", null); }

    public class_1282 lightningBolt() { return new class_1282("lightningBolt", null); }
}
