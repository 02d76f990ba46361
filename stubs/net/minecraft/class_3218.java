// Stand-in for Minecraft's ServerWorld (intermediary class_3218).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps time, weather and entities in plain fields and lists, unlike Minecraft's ServerWorld,
 * which stores time and weather in its world properties.
 */
public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    private final class_26 persistentStates = new class_26();
    private final class_5838 sleepManager = new class_5838();
    private long time, timeOfDay;
    private boolean raining, thundering;
    private int clearTicks, rainTicks;
    /** Where players (re)spawn. */
    public class_2338 spawnPos = new class_2338(0, 64, 0);

    public class_3218(MinecraftServer server) {
        super(null, false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }
    public class_26 method_17983() { return persistentStates; }
    @Override public long method_8532() { return timeOfDay; }
    @Override public long getTime() { return time; }
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    @Override
    @SuppressWarnings("unchecked")
    public List<class_3222> method_18456() { return (List<class_3222>) super.method_18456(); }

    public class_1297 method_14190(UUID id) {
        for (class_1297 e : entities) if (!e.isRemoved() && e.method_5667().equals(id)) return e;
        return null;
    }

    // ---- weather -------------------------------------------------------------------------------
    /** Clear for clearTicks, or rain (and thunder) for rainTicks. */
    public void method_27910(int clearTicks, int rainTicks, boolean raining, boolean thundering) {
        this.clearTicks = clearTicks;
        this.rainTicks = rainTicks;
        this.raining = raining;
        this.thundering = thundering;
    }
    public void method_14195() { method_27910(0, 0, false, false); }
    @Override public boolean isRaining() { return raining; }
    @Override public boolean isThundering() { return thundering; }

    /** Sends the particles to the players within 32 blocks (each spawn is recorded); gives how many got them. */
    public <T extends class_2394> int method_14199(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(type, x, y, z, count));
        int players = 0;
        for (class_3222 p : method_18456()) if (p.method_5649(x, y, z) <= 32 * 32) players++;
        return players;
    }

    // ---- tick ----------------------------------------------------------------------------------
    /**
     * One world tick: sleepers wake when it is day and there is no thunder, a night skip when
     * enough players sleep, weather, time, then every entity (discarded ones leave the world).
     */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        List<class_3222> players = method_18456();
        for (class_3222 p : players) if (p.method_6113() && method_8530() && !thundering) p.method_7358(false, true);
        // Fixed at 100 here, unlike Minecraft, which reads the playersSleepingPercentage game rule
        // each tick.
        int percentage = 100;   // the playersSleepingPercentage rule
        if (players.stream().anyMatch(class_1309::method_6113) && sleepManager.method_33813(percentage, players)) {
            if (method_8450().method_8355(class_1928.field_19396)) {
                long next = timeOfDay + 24000L;
                timeOfDay = next - next % 24000L;
            }
            for (class_3222 p : players) if (p.method_6113()) p.method_7358(false, true);
            // Clears rain without checking the weather-cycle game rule, which Minecraft checks
            // before resetting the weather after a night skip.
            if (raining) method_14195();
        }
        // Only counts the set durations down, unlike Minecraft, which also draws new random clear
        // and rain spells and fades rain and thunder gradually.
        if (clearTicks > 0) clearTicks--;
        else if (rainTicks > 0 && --rainTicks == 0) raining = thundering = false;
        time++;
        if (method_8450().method_8355(class_1928.field_19396)) timeOfDay++;
        for (class_1297 e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && e instanceof class_1308 m) m.method_5982();
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(class_1297::isRemoved);
    }

    // ---- saving --------------------------------------------------------------------------------
    /** Host: writes time, weather, the saved data and every non-player entity under dir. */
    public void save(File dir) throws IOException {
        dir.mkdirs();
        persistentStates.save(new File(dir, "data"));
        class_2487 level = new class_2487();
        level.method_10549("Time", time);
        level.method_10549("DayTime", timeOfDay);
        level.method_10556("Raining", raining);
        level.method_10556("Thundering", thundering);
        class_2499 list = new class_2499();
        for (class_1297 e : entities) if (!(e instanceof class_1657) && !e.isRemoved()) list.add(e.writeNbt());
        level.method_10566("Entities", list);
        level.write(new File(dir, "level.dat"));
    }

    /** Host: reads back what save wrote (nothing when dir holds no save). */
    public void load(File dir) throws IOException {
        persistentStates.load(new File(dir, "data"));
        File file = new File(dir, "level.dat");
        if (!file.isFile()) return;
        class_2487 level = class_2487.read(file);
        time = (long) level.method_10574("Time");
        timeOfDay = (long) level.method_10574("DayTime");
        raining = level.method_10577("Raining");
        thundering = level.method_10577("Thundering");
        class_2499 list = level.method_10554("Entities", 10);
        for (int i = 0; i < list.size(); i++) {
            class_1297 e = class_1297.fromNbt(list.method_10602(i), this);
            if (e != null) method_8649(e);
        }
    }
}
