// Stand-in for Minecraft's Random (intermediary class_5819): a seeded java.util.Random.
package net.minecraft;

import java.util.Random;

/**
 * A class wrapping java.util.Random here, unlike Minecraft, where Random is an interface with its
 * own implementations.
 */
public class class_5819 {
    private final Random random;

    public class_5819(long seed) { random = new Random(seed); }

    public static class_5819 method_43047() { return new class_5819(new Random().nextLong()); }

    public int method_43048(int bound) { return random.nextInt(bound); }
    public long method_43055() { return random.nextLong(); }
    public boolean method_43056() { return random.nextBoolean(); }
    public float method_43057() { return random.nextFloat(); }
    public double method_43058() { return random.nextDouble(); }
}
