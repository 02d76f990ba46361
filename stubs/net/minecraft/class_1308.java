// Stand-in for Minecraft's MobEntity (intermediary class_1308).
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Has no goal or target selectors, unlike Minecraft's mob; only leash, persistence, the AI switch
 * and despawn checks are kept.
 */
public class class_1308 extends class_1309 {
    private final class_1408 navigation;
    private final class_1333 lookControl;
    private final Map<class_7, Float> pathfindingPenalties = new EnumMap<>(class_7.class);
    private boolean persistent, aiDisabled;
    private class_1297 leashHolder;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        navigation = new class_1408(this, world);
        lookControl = new class_1333(this);
        if (!world.method_8608()) method_5959();
    }

    /** Mobs: living attributes plus follow range. */
    static class_5132.class_5133 mobAttributes() {
        return livingAttributes().method_26868(class_5134.field_23717, 16);
    }

    /** Sets up the mob's goals (plain mobs have none; their behaviour is in mobTick). */
    protected void method_5959() {}

    public class_1408 method_5942() { return navigation; }
    public class_1333 method_5988() { return lookControl; }
    public void method_5941(class_7 type, float penalty) { pathfindingPenalties.put(type, penalty); }

    /**
     * Gives the data back untouched, while Minecraft also rolls a random follow-range bonus and
     * handedness here.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) {
        return data;
    }

    public void method_5971() { persistent = true; }
    public void method_5977(boolean disabled) { aiDisabled = disabled; }
    public boolean method_5987() { return aiDisabled; }
    public boolean method_23734() { return false; }
    public boolean method_5974(double distanceSquaredToClosestPlayer) { return true; }

    /**
     * Removes a monster nobody is near: at once beyond 128 blocks, and now and then beyond 32.
     * Persistent mobs and non-monsters stay; in peaceful, mobs not allowed there leave.
     */
    public void method_5982() {
        if (method_37908().method_8401().method_207() == class_1267.field_5801 && method_23734()) {
            method_31472();
            return;
        }
        if (persistent || getType().spawnGroup != class_1311.field_6302) return;
        double nearest = Double.MAX_VALUE;
        for (class_1657 p : method_37908().method_18456()) if (!p.method_7325()) nearest = Math.min(nearest, method_5858(p));
        if (nearest == Double.MAX_VALUE) return;
        // The 1-in-800 chance applies at once here; Minecraft first waits until the mob has gone
        // over 600 ticks without a player near.
        if (nearest > 128 * 128 && method_5974(nearest)) method_31472();
        else if (nearest > 32 * 32 && field_5974.method_43048(800) == 0) method_31472();
    }

    /** The mob's own behaviour each tick while its AI is on. */
    protected void method_5958() {}

    @Override
    protected void tickAi() {
        if (leashHolder != null && (!leashHolder.method_5805() || leashHolder.method_5858(this) > 100)) method_5932(true, true);
        if (aiDisabled) return;
        method_5958();
        navigation.tick();
        lookControl.tick();
    }

    // ---- leash ---------------------------------------------------------------------------------
    public boolean method_60953() { return leashHolder != null; }
    public void method_60964(class_1297 holder, boolean sendPacket) {
        leashHolder = holder;
        method_5971();
    }
    /**
     * Both flags are ignored here; Minecraft drops a lead when dropItem is true and tells clients
     * when sendPacket is true.
     */
    public void method_5932(boolean sendPacket, boolean dropItem) { leashHolder = null; }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("PersistenceRequired", persistent);
        nbt.method_10556("NoAI", aiDisabled);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
        aiDisabled = nbt.method_10577("NoAI");
    }
}
