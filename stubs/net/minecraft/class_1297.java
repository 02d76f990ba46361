// Stand-in for Minecraft's Entity (intermediary class_1297).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final class_2940<Boolean> SILENT = class_2945.method_12791(class_1297.class, class_2943.field_13323);
    private static final class_2940<Boolean> NO_GRAVITY = class_2945.method_12791(class_1297.class, class_2943.field_13323);

    public final class_5819 field_5974 = class_5819.method_43047();
    public boolean field_6007;   // velocityDirty
    public boolean field_6037;   // velocityModified: the velocity must be sent to the client
    protected final class_2945 field_6011;
    public int field_6012;       // age in ticks
    public float field_6017;     // fall distance

    private final class_1299<?> type;
    private class_1937 world;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround, removed, invulnerable, sprinting;
    private class_4050 pose = class_4050.field_18076;
    private class_4048 dimensions;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 b = new class_2945.class_9222(this);
        method_5693(b);
        field_6011 = b.build();
        dimensions = dimensionsFor(pose);
    }

    /** Registers the tracked values of this entity (subclasses add theirs after calling super). */
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(SILENT, false);
        builder.method_56912(NO_GRAVITY, false);
    }

    /** The size of this entity in the given pose. */
    protected class_4048 dimensionsFor(class_4050 pose) { return type.dimensions; }

    public class_1299<?> getType() { return type; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public class_1937 method_37908() { return world; }
    protected void setWorld(class_1937 world) { this.world = world; }
    public MinecraftServer method_5682() { return world.method_8503(); }
    public class_8109 method_48923() { return world.method_48963(); }
    public class_5819 method_59922() { return field_5974; }

    // ---- position and rotation -------------------------------------------------------------
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public void setPosition(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void method_24203(double x, double y, double z) { setPosition(x, y, z); }
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = Math.max(-90, Math.min(90, pitch)); }

    /** Unit vector the entity looks along (yaw 0 = +z, pitch 90 = down). */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public float method_17682() { return dimensions.height; }
    public float method_5751() { return dimensions.eyeHeight; }
    public double method_23320() { return y + method_5751(); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public class_238 method_5829() {
        double h = dimensions.width / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + dimensions.height, z + h);
    }
    public class_4050 method_18376() { return pose; }
    public void method_18380(class_4050 pose) {
        this.pose = pose;
        method_18382();
    }
    public void method_18382() { dimensions = dimensionsFor(pose); }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double method_5707(class_243 p) { return method_5649(p.field_1352, p.field_1351, p.field_1350); }
    public double method_5858(class_1297 o) { return method_5649(o.x, o.y, o.z); }
    public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }

    // ---- velocity ------------------------------------------------------------------------------
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) {
        velocity = velocity.method_1031(x, y, z);
        field_6007 = true;
    }
    public boolean method_24828() { return onGround; }

    // ---- state flags ---------------------------------------------------------------------------
    public void method_5803(boolean silent) { field_6011.method_12778(SILENT, silent); }
    public boolean isSilent() { return field_6011.method_12789(SILENT); }
    public void method_5875(boolean noGravity) { field_6011.method_12778(NO_GRAVITY, noGravity); }
    public boolean hasNoGravity() { return field_6011.method_12789(NO_GRAVITY); }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public boolean method_5624() { return sprinting; }
    public boolean method_7325() { return false; }
    public boolean method_5805() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void method_31472() { removed = true; }

    public boolean method_5765() { return vehicle != null; }
    public boolean method_5782() { return !passengers.isEmpty(); }

    /** Whether any block in the body holds water. */
    public boolean method_5799() {
        class_238 b = method_5829();
        for (class_2338 p : class_2338.method_10097(class_2338.method_49637(b.field_1323, b.field_1322, b.field_1321),
                class_2338.method_49637(b.field_1320 - 1e-7, b.field_1325 - 1e-7, b.field_1324 - 1e-7)))
            if (world.method_8316(p).isWater()) return true;
        return false;
    }
    /** Whether the eyes (a thin box 0.8 of the body wide around them) are inside a block's collision box. */
    public boolean method_5757() {
        double h = dimensions.width * 0.4, e = method_23320();
        return !world.method_8587(this, new class_238(x - h, e - 1e-3, z - h, x + h, e + 1e-3, z + h));
    }

    // ---- damage --------------------------------------------------------------------------------
    /** Plain entities have no health and take no damage; living entities override this. */
    public boolean method_5643(class_1282 source, float amount) { return false; }
    /** Blocks this entity may fall without harm. */
    public int method_5850() { return 3; }
    /** Called on landing; plain entities take no fall damage. */
    public boolean method_5747(float fallDistance, float multiplier, class_1282 source) { return false; }

    // ---- ticking -------------------------------------------------------------------------------
    public void tick() {
        field_6012++;
        travel();
    }

    /**
     * Movement for one tick: a climbing entity is held to climbing speed; the entity moves by its
     * velocity against the blocks' collision boxes (a living one stepping up as high as its step
     * height), lands (fall damage by the fall distance) or keeps falling; then gravity and drag give
     * the next velocity (in water: buoyant and slowed). A living entity inside a wall suffocates.
     */
    protected void travel() {
        class_1309 living = this instanceof class_1309 l ? l : null;
        boolean water = method_5799(), climbing = living != null && living.method_6101();
        double vx = velocity.field_1352, vy = velocity.field_1351, vz = velocity.field_1350;
        if (climbing) {
            vx = class_3532.method_15350(vx, -0.15, 0.15);
            vz = class_3532.method_15350(vz, -0.15, 0.15);
            vy = Math.max(vy, -0.15);
        }
        double[] m = move(vx, vy, vz, attribute(living, class_5134.field_47761));
        boolean hitWall = m[0] != vx || m[2] != vz;
        if (water || climbing) field_6017 = 0;
        else if (onGround) {
            if (field_6017 > 0) method_5747(field_6017, 1.0f, world.method_48963().fall());
            field_6017 = 0;
        } else if (m[1] < 0) field_6017 -= (float) m[1];
        vx = m[0] == vx ? vx : 0;
        vy = climbing && hitWall ? 0.2 : m[1] == vy ? vy : 0;
        vz = m[2] == vz ? vz : 0;
        double g = hasNoGravity() ? 0 : 0.08;
        if (water) {
            double drag = 0.8 + (0.546 - 0.8) * attribute(living, class_5134.field_51578);   // toward ground drag
            boolean under = world.method_8316(class_2338.method_49638(method_33571())).isWater();
            velocity = new class_243(vx * drag, vy * 0.8 + (g == 0 ? 0 : under ? 0.02 : -0.02), vz * drag);
        } else {
            double drag = onGround ? 0.546 : 0.91;
            velocity = new class_243(vx * drag, (vy - g) * 0.98, vz * drag);
        }
        if (living != null && method_5757()) method_5643(new class_1282("inWall", null), 1.0f);
    }

    private static double attribute(class_1309 living, class_6880<class_1320> a) {
        class_1324 inst = living == null ? null : living.method_5996(a);
        return inst == null ? 0 : inst.getValue();
    }

    /**
     * Moves by (dx, dy, dz) as far as the blocks' collision boxes let it: y first, then x, then z;
     * blocked sideways while on the ground, it tries the same move stepped up by at most step.
     * Sets on-ground and gives the motion made.
     */
    private double[] move(double dx, double dy, double dz, double step) {
        class_238 b = method_5829();
        double[] box = {b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324};
        List<class_238> blocks = world.blockBoxes(new class_238(box[0] + Math.min(dx, 0), box[1] + Math.min(dy, 0), box[2] + Math.min(dz, 0),
                box[3] + Math.max(dx, 0), box[4] + Math.max(dy, 0) + step, box[5] + Math.max(dz, 0)));
        double[] m = slide(blocks, box, dx, dy, dz);
        boolean landed = dy < 0 && m[1] != dy;
        if (step > 0 && (onGround || landed) && (m[0] != dx || m[2] != dz)) {
            double[] up = slide(blocks, box, dx, step, dz), at = box.clone();
            for (int i = 0; i < 3; i++) { at[i] += up[i]; at[i + 3] += up[i]; }
            double down = Math.min(dy, 0) - up[1], settle = slide(blocks, at, 0, down, 0)[1];
            if (up[0] * up[0] + up[2] * up[2] > m[0] * m[0] + m[2] * m[2]) {
                m = new double[] {up[0], up[1] + settle, up[2]};
                landed = settle != down;
            }
        }
        setPosition(x + m[0], y + m[1], z + m[2]);
        onGround = landed;
        return m;
    }

    /** The motion a box may make along y, then x, then z before it touches one of the boxes. */
    private static double[] slide(List<class_238> boxes, double[] box, double dx, double dy, double dz) {
        double[] m = {dx, dy, dz}, c = box.clone();
        for (int i : new int[] {1, 0, 2}) {
            for (class_238 o : boxes) {
                double[] lo = {o.field_1323, o.field_1322, o.field_1321}, hi = {o.field_1320, o.field_1325, o.field_1324};
                boolean across = true;
                for (int j = 0; j < 3; j++) across &= j == i || (lo[j] < c[j + 3] - 1e-7 && hi[j] > c[j] + 1e-7);
                if (!across) continue;
                if (m[i] > 0 && lo[i] >= c[i + 3] - 1e-7) m[i] = Math.min(m[i], Math.max(0, lo[i] - c[i + 3]));
                if (m[i] < 0 && hi[i] <= c[i] + 1e-7) m[i] = Math.max(m[i], Math.min(0, hi[i] - c[i]));
            }
            c[i] += m[i];
            c[i + 3] += m[i];
        }
        return m;
    }

    // ---- saving --------------------------------------------------------------------------------
    /** Data of this kind of entity (subclasses add theirs after calling super). */
    public void method_5652(class_2487 nbt) {}
    public void method_5749(class_2487 nbt) {}

    /** Host: the whole entity as NBT (type id, position, rotation, flags, custom data). */
    public class_2487 writeNbt() {
        class_2487 n = new class_2487();
        n.method_10566("id", class_2519.method_23256(class_7923.field_41177.method_10221(type).toString()));
        n.method_25927("UUID", uuid);
        n.method_10549("X", x);
        n.method_10549("Y", y);
        n.method_10549("Z", z);
        n.method_10549("Yaw", yaw);
        n.method_10549("Pitch", pitch);
        n.method_10556("Silent", isSilent());
        n.method_10556("NoGravity", hasNoGravity());
        n.method_10556("Invulnerable", invulnerable);
        method_5652(n);
        return n;
    }

    /** Host: creates an entity of the saved type in the world and reads it back (not yet spawned); null for an unknown type. */
    public static class_1297 fromNbt(class_2487 n, class_1937 world) {
        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_12829(n.method_10558("id")));
        class_1297 e = type == null ? null : type.method_5883(world);
        if (e == null) return null;
        e.uuid = n.method_25926("UUID");
        e.method_5808(n.method_10574("X"), n.method_10574("Y"), n.method_10574("Z"),
                (float) n.method_10574("Yaw"), (float) n.method_10574("Pitch"));
        e.method_5803(n.method_10577("Silent"));
        e.method_5875(n.method_10577("NoGravity"));
        e.invulnerable = n.method_10577("Invulnerable");
        e.method_5749(n);
        return e;
    }

    @Override public String toString() {
        return class_7923.field_41177.method_10221(type) + "#" + id + String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
