// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

/**
 * Keeps health, armor, hurt cooldown, knockback and a simple effect timer; effects never act on
 * the entity, unlike in Minecraft.
 */
public abstract class class_1309 extends class_1297 {
    public float field_6241;   // headYaw
    public float field_6283;   // bodyYaw
    private final class_5132 attributeDefaults;
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    /** Active effects and the ticks each has left (-1 = endless). */
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_6880<class_1291>, Integer> effectTicks = new HashMap<>();
    private float health, absorption, lastDamage;
    private int hurtCooldown;
    protected int deathTime;
    protected boolean dead;
    private class_2338 sleepingPos;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132.class_5133 b = FabricDefaultAttributeRegistry.get(type);
        if (b == null) b = class_1299.VANILLA_ATTRIBUTES.get(type);
        attributeDefaults = b == null ? null : b.build();
        health = method_6063();
    }

    /** Living entities: health 20, no armor, standard step height. */
    static class_5132.class_5133 livingAttributes() {
        return new class_5132.class_5133().method_26868(class_5134.field_23716, 20).method_26868(class_5134.field_23718, 0)
                .method_26868(class_5134.field_23719, 0.7).method_26868(class_5134.field_23724, 0)
                .method_26868(class_5134.field_23725, 0).method_26868(class_5134.field_47761, 0.6)
                .method_26868(class_5134.field_51578, 0);
    }

    @Override protected class_4048 dimensionsFor(class_4050 pose) { return method_55694(pose); }
    protected class_4048 method_55694(class_4050 pose) { return getType().dimensions; }

    public void method_5847(float headYaw) { field_6241 = headYaw; }

    // ---- attributes ----------------------------------------------------------------------------
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        if (attributeDefaults == null || !attributeDefaults.has(attribute)) return null;
        return attributes.computeIfAbsent(attribute, attributeDefaults::createInstance);
    }
    public double method_45325(class_6880<class_1320> attribute) {
        class_1324 inst = method_5996(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute + " on " + this);
        return inst.getValue();
    }
    public int method_6096() { return method_5996(class_5134.field_23724) == null ? 0 : (int) method_45325(class_5134.field_23724); }

    // ---- health and damage ---------------------------------------------------------------------
    public float method_6032() { return health; }
    public void method_6033(float h) { health = Math.max(0, Math.min(h, method_6063())); }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public float method_6067() { return absorption; }
    @Override public boolean method_5805() { return !isRemoved() && health > 0; }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (isInvulnerable() || method_37908().method_8608() || health <= 0) return false;
        float dealt = amount;
        if (hurtCooldown > 10) {            // still recovering from the last hit: only a harder hit counts
            if (amount <= lastDamage) return false;
            dealt = amount - lastDamage;
        } else {
            hurtCooldown = 20;
        }
        lastDamage = amount;
        // Only a source named magic skips armor here, while Minecraft skips it for every damage
        // type tagged to bypass armor and also applies resistance and protection enchantments.
        if (!"magic".equals(source.name)) {   // armor (magic damage bypasses it)
            float armor = method_6096();
            class_1324 t = method_5996(class_5134.field_23725);
            float tough = t == null ? 0 : (float) t.getValue();
            float reduction = class_3532.method_15363(armor - dealt / (2.0f + tough / 4.0f), armor * 0.2f, 20.0f);
            dealt *= 1.0f - reduction / 25.0f;
        }
        float fromAbsorption = Math.min(absorption, dealt);
        absorption -= fromAbsorption;
        dealt -= fromAbsorption;
        class_1297 attacker = source.getAttacker();
        if (attacker != null) takeKnockback(0.4, attacker.method_23317() - method_23317(), attacker.method_23321() - method_23321());
        method_6033(health - dealt);
        if (health <= 0) method_6078(source);
        return true;
    }

    /** Pushes this entity away from the direction (dx, dz) points to. */
    public void takeKnockback(double strength, double dx, double dz) {
        class_1324 res = method_5996(class_5134.field_23718);
        strength *= 1.0 - (res == null ? 0 : res.getValue());
        double len = Math.sqrt(dx * dx + dz * dz);
        if (strength <= 0 || len < 1.0E-5) return;
        class_243 v = method_18798();
        method_18800(v.field_1352 / 2 - dx / len * strength,
                method_24828() ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351,
                v.field_1350 / 2 - dz / len * strength);
        field_6007 = true;
        field_6037 = true;
    }

    /** Hits the target with this entity's attack damage (the hit knocks it back). */
    public boolean method_6121(class_1297 target) {
        class_1324 dmg = method_5996(class_5134.field_23721);
        return target.method_5643(method_48923().method_48812(this), dmg == null ? 0 : (float) dmg.getValue());
    }

    @Override
    public boolean method_5747(float fallDistance, float multiplier, class_1282 source) {
        int damage = class_3532.method_15386((fallDistance - method_5850()) * multiplier);
        if (damage <= 0) return false;
        method_5643(source, damage);
        return true;
    }

    /** Called once when health reaches 0. */
    public void method_6078(class_1282 source) {
        if (dead) return;
        dead = true;
        // Only records the death in the world's events, while Minecraft's onDeath also drops loot
        // and experience.
        method_37908().events.add(this + " died (" + source.name + ")");
    }

    /** Each tick after death; the body is removed after 20 ticks. */
    protected void method_6108() {
        if (++deathTime >= 20 && !isRemoved()) method_31472();
    }

    // ---- status effects ------------------------------------------------------------------------
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.getEffectType());
        // A weaker effect is refused, and an equal or stronger one replaces the old outright, so
        // an equal one with a shorter duration cuts the time left; Minecraft keeps the longer
        // duration and stores a weaker but longer effect as hidden.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getEffectType(), effect);
        effectTicks.put(effect.getEffectType(), effect.getDuration());
        return true;
    }
    public boolean method_6016(class_6880<class_1291> type) {
        effectTicks.remove(type);
        return effects.remove(type) != null;
    }
    public Map<class_6880<class_1291>, class_1293> getStatusEffects() { return effects; }

    // ---- sight, climbing, sleep ----------------------------------------------------------------
    /** Whether a ray from these eyes to the other's eyes passes no collision shape. */
    public boolean method_6057(class_1297 other) {
        if (other.method_37908() != method_37908()) return false;
        class_243 from = method_33571(), to = other.method_33571();
        if (from.method_1025(to) > 128 * 128) return false;
        return method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333;
    }
    /** Whether the block at the feet is one that can be climbed (ladder, vines, scaffolding). */
    public boolean method_6101() {
        String id = class_7923.field_41175.method_10221(method_37908().method_8320(method_24515()).method_26204()).toString();
        // Matches id suffixes, while Minecraft uses its climbable block tag and also lets open
        // trapdoors above ladders count.
        return id.endsWith("ladder") || id.endsWith("vine") || id.endsWith("vines") || id.endsWith("scaffolding");
    }
    public boolean method_6113() { return sleepingPos != null; }
    protected void setSleepingPosition(class_2338 pos) { sleepingPos = pos; }

    // ---- ticking -------------------------------------------------------------------------------
    @Override
    public void tick() {
        if (hurtCooldown > 0) hurtCooldown--;
        effectTicks.replaceAll((k, t) -> t < 0 ? t : t - 1);
        effectTicks.entrySet().removeIf(e -> {
            if (e.getValue() != 0) return false;
            effects.remove(e.getKey());
            return true;
        });
        if (health <= 0) method_6108();
        else tickAi();
        if (!isRemoved()) super.tick();
    }

    /** The entity's own decisions for this tick (mobs run their AI here). */
    protected void tickAi() {}

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10549("Health", health);
        nbt.method_10549("AbsorptionAmount", absorption);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("Health")) health = (float) nbt.method_10574("Health");
        absorption = (float) nbt.method_10574("AbsorptionAmount");
    }
}
