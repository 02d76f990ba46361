// Stand-in for Minecraft's DefaultAttributeContainer (intermediary class_5132), with its Builder (class_5133).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_6880<class_1320>, Double> bases;

    private class_5132(Map<class_6880<class_1320>, Double> bases) { this.bases = Map.copyOf(bases); }

    public boolean has(class_6880<class_1320> attribute) { return bases.containsKey(attribute); }

    /** A new instance at the base value, or null when this container lacks the attribute. */
    public class_1324 createInstance(class_6880<class_1320> attribute) {
        Double base = bases.get(attribute);
        return base == null ? null : new class_1324(attribute, base);
    }

    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> bases = new LinkedHashMap<>();

        public class_5133 method_26868(class_6880<class_1320> attribute, double base) {
            bases.put(attribute, base);
            return this;
        }

        public class_5132 build() { return new class_5132(bases); }
    }
}
