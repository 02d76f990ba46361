package com.taltezo.thehollow.entity;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.director.ParanoiaManager;
import com.taltezo.thehollow.director.SpawnPlacer;
import com.taltezo.thehollow.grief.HollowGrief;
import com.taltezo.thehollow.registry.ModSounds;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_11;
import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1538;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_6880;
import net.minecraft.class_7;
import net.minecraft.class_9;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A hostile mob with no AI goals. The server tick runs one scare mode or the hunt: target
 * selection, noise, stare and flee, chase, mining, bridging, pillaring and wall climbing, plus
 * torch snuffing and scare cues.
 */
public class HollowEntity extends class_1588 implements GeoEntity {

    /** Synced animation/AI state (read on both sides through {@link #getState()}). */
    private static final class_2940<Integer> DATA_STATE =
            class_2945.method_12791(HollowEntity.class, class_2943.field_13327);
    /**
     * Set by every scare mode (jumpscare, rocket, peek, watcher, lurker, nightmare stand, flash,
     * grab stand). It is cleared by triggerScare, triggerRocketScare and startNightmareChase.
     */
    private static final class_2940<Boolean> DATA_JUMPSCARE =
            class_2945.method_12791(HollowEntity.class, class_2943.field_13323);
    /**
     * Synced, so observers can pick the climb animation and the ladder override applies on both
     * sides.
     */
    private static final class_2940<Boolean> DATA_CLIMBING =
            class_2945.method_12791(HollowEntity.class, class_2943.field_13323);
    /**
     * Mirrors forcedLowPose for observers, who never see that field.
     */
    private static final class_2940<Boolean> DATA_LOW =
            class_2945.method_12791(HollowEntity.class, class_2943.field_13323);

    /**
     * Prefix shared by every animation key below, so "idle" becomes "animation.hollow.idle".
     */
    private static final String ANIM_PREFIX = "animation.hollow.";
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "idle");
    private static final RawAnimation LOOK_AROUND_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "look_around");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "walk");
    private static final RawAnimation STALK_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "stalk");
    private static final RawAnimation RUN_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "run");
    private static final RawAnimation CRAWL_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "crawl");
    private static final RawAnimation CLIMB_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "climb");
    private static final RawAnimation SWIM_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "swim");
    private static final RawAnimation SWIM_IDLE_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "swim_idle");
    private static final RawAnimation BUILD_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "build");
    private static final RawAnimation MINE_TUNNEL_ANIM = RawAnimation.begin().thenLoop(ANIM_PREFIX + "mine_tunnel");
    /**
     * thenPlay entries play once when triggered. The thenLoop entries above repeat for as long as
     * the movement controller keeps choosing them.
     */
    private static final RawAnimation MINE_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "mine");
    private static final RawAnimation SCREAM_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "scream");
    private static final RawAnimation SPAWN_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "spawn");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "attack");
    private static final RawAnimation SLAM_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "attack_slam");
    private static final RawAnimation HURT_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "hurt");
    private static final RawAnimation JUMP_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "jump");
    private static final RawAnimation LAND_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "land");
    private static final RawAnimation DEATH_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "death");
    private static final RawAnimation JUMPSCARE_ANIM = RawAnimation.begin().thenPlay(ANIM_PREFIX + "jumpscare");

    /**
     * Controller names. Every triggerable name except "jumpscare" must be registered on ACTION,
     * and "jumpscare" on SCARE, to match the routing in playAction.
     */
    private static final String ACTION = "action";
    private static final String SCARE = "scare";

    /** Every animation that can be {@linkplain #playAction triggered} on demand. */
    public static final String[] TRIGGERABLE = {
            "mine", "scream", "spawn", "attack", "slam", "hurt", "jump", "land", "death", "jumpscare"
    };

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    // Persistent knowledge — saved to NBT
    @Nullable
    private UUID targetUuid;
    @Nullable
    private class_243 lastKnownPos;

    // Transient runtime state
    private HollowState state = HollowState.IDLE;
    /**
     * The first tick reaches 1001, which forces an immediate check whenever poseCheckIntervalTicks
     * is 1001 or less.
     */
    private int poseCounter = 1000;          // force an immediate pose check on first tick
    private boolean forcedLowPose;           // forced low by a scare stand
    private int wallSeekNextTick;            // throttle for findClimbableWall
    @Nullable
    private class_2338 cachedWallSpot;
    private int climbTicks;                  // time spent in the current climb
    private int climbStallTicks;             // ticks since the climb last gained height
    private double climbRefY;                // height the climb last progressed past
    private int climbNoWallTicks;            // consecutive ticks with no adjacent wall
    private int climbBlockedUntilTick;       // climbing disabled until this tick after a failed climb
    private boolean wasOnGround = true;      // previous-tick ground flag, for the landing cue
    /** Carried swim velocity — smoothed toward the desired swim vector so turns curve, not snap. */
    private class_243 swimVelocity = class_243.field_1353;
    private double fallPeakY;                // highest Y since last landing, for the landing cue
    /** Ticks the dead body is held before removal so the death animation can play. */
    private int deathStall;
    private int directorCounter;
    private int attackCooldown;
    private int surgeTicks;
    private int surgeCooldown;
    private int searchTicks;
    private int loseTicks;
    // Tactics
    private int lastSeenTargetTick = Integer.MIN_VALUE / 2;
    @Nullable
    private class_243 lastTargetPos;
    /**
     * Float.MAX_VALUE makes the next damage-noise comparison count any real health as a drop.
     * resolveTarget replaces it with the real health when it acquires a new target.
     */
    private float lastTargetHealth = Float.MAX_VALUE;
    private boolean attributesApplied;
    private boolean externalNoise;           // set by block-break events it overhears
    // Block breaking
    @Nullable
    private class_2338 mineTarget;
    private int mineProgress;
    private int mineTotal;
    private boolean pillaring;          // pillar-jumping up by placing blocks under itself
    private int pillarStallTicks;       // ticks with little vertical progress while pillaring
    private double pillarRefY;          // height the pillar last made progress past
    private int pillarBlockedUntilTick; // a stalled pillar disables pillaring for a cooldown window
    // Stuck detection and environmental sounds
    @Nullable
    private class_243 lastCheckPos;
    private int stuckChecks;
    private int nextDigSoundTick;
    private int nextStepSoundTick;
    /** Position to investigate; null when not lured. */
    @Nullable
    private class_243 luredPos;
    /**
     * -1 or 0 means no lifetime. A positive value counts down once per active tick and starts the
     * despawn on reaching 0.
     */
    private int lifetimeTicks = -1;
    /** If non-negative, the Hollow is playing its despawn animation and counts down to discard. */
    private int despawnCountdown = -1;
    /** Consecutive ticks with no player in range; drives the no-player despawn. */
    private int dormantTicks;
    /** True while in a jumpscare; inert until a player looks at it. */
    private boolean jumpscare;
    /** The player being watched in jumpscare mode. */
    @Nullable
    private UUID jumpscareTarget;
    /** Ticks spent idling in jumpscare mode — drives {@code jumpscareTimeoutTicks}. */
    private int jumpscareAge;
    /** Whether the scare obeys the sunrise despawn. */
    private boolean jumpscareNightBound = true;
    /** Last tick's target position — a significant step means the player is walking. */
    @Nullable
    private class_243 jumpscareLastPlayerPos;
    /** Direction to follow in, held steady while the player walks (see {@code jumpscareFollowDistance}). */
    @Nullable
    private class_243 jumpscareFollowDir;
    /** True while in a rocket jumpscare; the Hollow rockets at the player. */
    private boolean rocket;
    @Nullable
    private UUID rocketTarget;
    private int rocketPhaseTicks;
    private boolean rocketLaunched;
    /** >0 to override the rocket speed (peek); -1 uses the config rocket speed. */
    private double rocketSpeedOverride = -1;
    /** >0 pins the chase pace for this Hollow's encounter; -1 rolls it from configured min/max. */
    private double encounterChaseSpeed = -1;
    /** True while locked onto a target from summon/spawn; survives brief line-of-sight losses. */
    private boolean committedHunt;

    // Torch assassin — in-flight flickers (block → ticks left) and the scan cadence counter.
    private final Map<class_2338, Integer> extinguishing = new HashMap<>();
    private int torchScanCounter;

    // Stare-down (staring) + flee.
    private int aimTicks;
    private int stareTicks;
    private int stareReadyTick;      // stare-down may trigger again once field_6012 passes this
    private int fleeCountdown;
    @Nullable
    private class_243 fleeGoal;

    // The Watcher.
    private boolean watcher;
    @Nullable
    private UUID watcherTarget;
    private int watcherSeenTicks;
    private int watcherRelocsLeft;
    private int watcherNextRelocTick;

    // The entity in the corner.
    private boolean lurker;
    @Nullable
    private UUID lurkerTarget;
    @Nullable
    private class_243 lurkerBase;
    private int lurkerLifetime;
    private int lurkerNextStepTick;
    private int lurkerRepathTick;

    // Scare hold; nightmare — frozen stand, then the real chase.
    private int scareCountdown = -1;
    private boolean nightmareStand;
    @Nullable
    private UUID nightmareTarget;
    // Execution stand-off.
    private int executionCountdown = -1;
    private boolean executionArmed;
    private boolean executionDone;
    // Flash scare — hold still, then vanish.
    private boolean flash;
    @Nullable
    private UUID flashTarget;
    private int flashTicks;
    // Grab stand — frozen in place, optionally lowered.
    private boolean grabStand;
    private int grabStandTicks;
    @Nullable
    private UUID grabTarget;

    private enum ActionType {
        MINE,        // dig an obstructing block
        BUILD,       // bridge a gap on the walked path
        PILLAR,      // jump-place blocks under itself to step up to unreachable high ground
        CLIMB,       // magically scale an adjacent wall to reach a high goal
        SEEK_WALL,   // path to the nearest climbable wall
        NONE         // nothing to do / blocked
    }

    /**
     * pos is null only for NONE. SEEK_WALL and MINE callers dereference it without a check.
     */
    private record TraverseAction(ActionType type, @Nullable class_2338 pos) {
        @Nullable public class_2338 pos() { return pos; }
        static final TraverseAction NONE = new TraverseAction(ActionType.NONE, null);
    }

    public HollowEntity(class_1299<? extends HollowEntity> type, class_1937 level) {
        super(type, level);
        // Pathfinding penalties for two node types.
        method_5941(class_7.field_18, 0f);
        method_5941(class_7.field_4, 2f);
    }

    /**
     * Registration-time attributes from the config. applyConfigAttributes re-reads the same fields
     * at spawn and on the first tick.
     */
    public static class_5132.class_5133 createAttributes() {
        HollowConfig c = HollowConfig.get();
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, c.maxHealth)
                .method_26868(class_5134.field_23719, c.movementSpeed)
                .method_26868(class_5134.field_23721, c.attackDamage)
                .method_26868(class_5134.field_23724, c.armor)
                .method_26868(class_5134.field_23718, c.knockbackResistance)
                .method_26868(class_5134.field_23717, c.followRange)
                .method_26868(class_5134.field_47761, c.stepHeight)
                .method_26868(class_5134.field_51578, c.waterMovementEfficiency);
    }

    // ---- goals ---------------------------------------------------------------

    protected void method_5959() {
        // No goals. All movement and behavior is driven explicitly from the tick.
    }

    // ---- synced data ---------------------------------------------------------

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // The parent's tracked entries must be registered before these.
        super.method_5693(builder);
        builder.method_56912(DATA_STATE, HollowState.IDLE.id());
        builder.method_56912(DATA_JUMPSCARE, false);
        builder.method_56912(DATA_CLIMBING, false);
        builder.method_56912(DATA_LOW, false);
    }

    public boolean isJumpscare() {
        return field_6011.method_12789(DATA_JUMPSCARE);
    }

    /**
     * Reads the synced value, so observers see the state last sent by setState.
     */
    public HollowState getState() {
        return HollowState.byId(field_6011.method_12789(DATA_STATE));
    }

    // ---- accessors -----------------------------------------------------------

    @Nullable public class_243 getLastKnownPos() { return lastKnownPos; }
    @Nullable public UUID getTargetUuid() { return targetUuid; }
    public boolean isSurging() { return surgeTicks > 0; }
    public int getSurgeCooldown() { return surgeCooldown; }
    @Nullable public class_243 getLuredPos() { return luredPos; }
    /** Triggers any animation listed in {@link #TRIGGERABLE} by name. */
    public boolean playAction(String name) {
        for (String n : TRIGGERABLE) {
            if (n.equals(name)) {
                triggerAnim("jumpscare".equals(name) ? SCARE : ACTION, name);
                return true;
            }
        }
        return false;
    }
    /** Marks an overheard block break as noise for the next decision cycle. */
    public void hearBlockBreak() { externalNoise = true; }

    /** Lures the Hollow to investigate a position. */
    public void setLuredPos(@Nullable class_243 pos) {
        luredPos = pos;
        if (pos != null) lastKnownPos = pos;
    }

    /**
     * Only actual changes are written to the synced entry.
     */
    private void setState(HollowState s) {
        if (state != s) {
            state = s;
            field_6011.method_12778(DATA_STATE, s.id());
        }
    }

    // ---- dimensions ----------------------------------------------------------

    @Override
    protected class_4048 method_55694(class_4050 pose) {
        HollowConfig c = HollowConfig.get();
        return switch (pose) {
            // Swim box.
            case field_18079 -> dims(c.swimHitboxWidth, c.swimHitboxHeight, c.crawlEyeHeightFactor);
            // Low for crawling through 1-high spaces.
            case field_18081 -> dims(c.crawlHitboxWidth, c.crawlHitboxHeight, c.crawlEyeHeightFactor);
            default -> dims(c.hitboxWidth, c.hitboxHeight, c.eyeHeightFactor);
        };
    }

    /**
     * Eye height is a fraction of the box height. For example, a height of 2.5 with factor 0.85
     * gives 2.125.
     */
    private static class_4048 dims(double w, double h, double eyeFactor) {
        return class_4048.method_18384((float) w, (float) h).method_55685((float) (h * eyeFactor));
    }

    /** Forces (or releases) the low pose and syncs it to observers. */
    private void setForcedLowPose(boolean low) {
        forcedLowPose = low;
        if (field_6011.method_12789(DATA_LOW) != low) {
            field_6011.method_12778(DATA_LOW, low);
        }
    }

    /** Synced: observers draw the low pose while it is forced. */
    public boolean isForcedLow() {
        return field_6011.method_12789(DATA_LOW);
    }

    /** Whether the current pose is the crawl pose. */
    public boolean isCrawling() {
        return method_18376() == class_4050.field_18081;
    }

    public boolean isSwimmingPose() {
        return method_18376() == class_4050.field_18079;
    }

    /**
     * Chooses swim in deep water, crawl, or standing by testing whether the standing box fits here
     * and a few blocks ahead toward the goal, so it tucks down before walking under a low ceiling.
     */
    private void updatePose(HollowConfig c, @Nullable class_243 goal) {
        // Priority order: a forced low pose wins, then crawling disabled means standing, then
        // swimmable water, then crawling near a hunted target, then the clearance checks.
        if (forcedLowPose) {
            applyPose(c, class_4050.field_18081);
            return;
        }
        if (!c.crawlEnabled) {
            applyPose(c, class_4050.field_18076);
            return;
        }
        if (inSwimmableWater(c)) {
            applyPose(c, class_4050.field_18079);
            return;
        }
        if (c.crawlWhenHuntingRange > 0 && targetWithin(c.crawlWhenHuntingRange)) {
            applyPose(c, class_4050.field_18081);
            return;
        }
        boolean low = !standingFitsAt(c, method_23317(), method_23321(), 0);
        // The look-ahead probes 1..poseLookAheadBlocks blocks along the unit vector toward the
        // goal. For example, with 3 it tests 1, 2 and 3 blocks ahead.
        if (!low && goal != null && c.poseLookAheadBlocks > 0) {
            double dx = goal.field_1352 - method_23317();
            double dz = goal.field_1350 - method_23321();
            double len = Math.sqrt(dx * dx + dz * dz);
            // A goal within 0.5 blocks horizontally, such as one nearly straight above, has no
            // usable heading, so only the current spot is tested.
            if (len > 0.5) {
                dx /= len;
                dz /= len;
                for (int i = 1; i <= c.poseLookAheadBlocks && !low; i++) {
                    // The bottom of the probe box is lifted by poseLookAheadStepClearance so steps
                    // and slabs ahead do not read as a low ceiling.
                    low = !standingFitsAt(c, method_23317() + dx * i, method_23321() + dz * i,
                            c.poseLookAheadStepClearance);
                }
            }
        }
        applyPose(c, low ? class_4050.field_18081 : class_4050.field_18076);
    }

    /**
     * Compares squared distances, so range is in blocks.
     */
    private boolean targetWithin(double range) {
        if (targetUuid == null) return false;
        class_1657 t = method_37908().method_18470(targetUuid);
        return t != null && t.method_5805() && method_5858(t) <= range * range;
    }

    /**
     * Swims only while in water and either off the ground or standing in at least
     * {@code swimWaterDepth} blocks of water; shallow water is walked or crawled through.
     */
    private boolean inSwimmableWater(HollowConfig c) {
        if (!method_5799()) return false;
        // The depth test applies only on the ground. A Hollow that is off the ground and in water
        // always swims.
        if (method_24828() && waterDepthAtFeet(c.swimWaterDepth) < c.swimWaterDepth) return false;
        return true;
    }

    private void applyPose(HollowConfig c, class_4050 pose) {
        if (method_18376() == pose) return;
        // Standing up is refused while the standing box would collide, so the Hollow stays low
        // under a ceiling even when standing was chosen.
        if (pose == class_4050.field_18076 && !standingFitsAt(c, method_23317(), method_23321(), 0)) return;
        method_18380(pose);
        method_18382(); // apply the new pose's bounding box
    }

    /** Clearance of the full-width standing body over (x,z), lifted to {@code bottomOffset}. Open space fits. */
    private boolean standingFitsAt(HollowConfig c, double x, double z, double bottomOffset) {
        double hw = c.hitboxWidth * 0.5;
        double bottom = method_23318() + bottomOffset;
        // The top is taken from the Hollow's own Y at every probe, so look-ahead probes assume
        // level ground.
        double top = method_23318() + c.hitboxHeight;
        if (top <= bottom) return true; // degenerate clearance window — nothing to collide with
        class_238 box = new class_238(x - hw, bottom, z - hw, x + hw, top, z + hw).method_1011(0.05);
        return method_37908().method_8587(this, box);
    }

    /**
     * Drives swimming: steers toward the goal while holding a depth {@code swimSubmergeDepth} below
     * the surface, diving at close submerged goals; velocity eases toward the desired vector.
     */
    private void tickSwim(HollowConfig c) {
        if (!isSwimmingPose()) {
            swimVelocity = class_243.field_1353;
            return;
        }
        double surface = waterSurfaceY(c.swimSurfaceScan);
        // NaN means the feet are not in fluid. No swim velocity is set this tick, but the pose
        // stays until the next pose check.
        if (Double.isNaN(surface)) return;
        class_243 goal = luredPos != null ? luredPos : lastKnownPos;
        // Depth the Hollow trims at — tucked under the surface.
        double cruiseY = surface - c.swimSubmergeDepth - method_17682();
        class_243 want;
        if (goal != null) {
            double gdx = goal.field_1352 - method_23317();
            double gdz = goal.field_1350 - method_23321();
            double hDist = Math.sqrt(gdx * gdx + gdz * gdz);
            if (hDist > 0.6) {
                method_5942().method_6340(); // we drive movement; idle navigation
                // The dive happens only when the goal is both within swimDiveRange horizontally
                // and below the trim depth. Otherwise depth is held and the approach is flat.
                if (hDist <= c.swimDiveRange && goal.field_1351 < cruiseY) {
                    // Submerged target close enough: dive straight at it.
                    want = new class_243(gdx, goal.field_1351 - method_23318(), gdz)
                            .method_1029().method_1021(c.swimSpeed);
                } else {
                    // Otherwise hold the depth trim and move horizontally toward the target.
                    class_243 flat = new class_243(gdx, 0, gdz).method_1029().method_1021(c.swimSpeed);
                    double vy = class_3532.method_15350((cruiseY - method_23318()) * c.swimTrimGain,
                            -c.swimTrimMaxSpeed, c.swimTrimMaxSpeed);
                    want = new class_243(flat.field_1352, vy, flat.field_1350);
                }
                turnTowards(c, goal);
            } else {
                // Arrived: hover at trim depth.
                want = new class_243(0, trimSpeed(c, cruiseY), 0);
            }
        } else {
            want = new class_243(0, trimSpeed(c, cruiseY), 0);
        }
        // Accelerate toward the desired swim vector — heading changes curve smoothly instead of snapping.
        swimVelocity = swimVelocity.method_1019(want.method_1020(swimVelocity).method_1021(c.swimAcceleration));
        method_18799(swimVelocity);
        field_6017 = 0; // no fall distance while swimming
    }

    /** Vertical depth-trim toward {@code cruiseY}, clamped to the trim caps. */
    private double trimSpeed(HollowConfig c, double cruiseY) {
        return class_3532.method_15350((cruiseY - method_23318()) * c.swimTrimGain,
                -c.swimTrimMaxSpeed, c.swimTrimMaxSpeed);
    }

    /** Eases facing toward {@code goal} at the swim turn rate. */
    private void turnTowards(HollowConfig c, class_243 goal) {
        float target = faceYaw(method_23317(), method_23321(), goal.field_1352, goal.field_1350);
        float yaw = class_3532.method_15388(method_36454(), target, (float) c.swimTurnRate);
        method_36456(yaw);
        method_5847(yaw);
        field_6283 = yaw;
    }

    /** Y of the top of the water column from the feet up, or NaN if there's no water; scans at most {@code max} blocks. */
    private double waterSurfaceY(int max) {
        // Returns one above the highest fluid cell counted upward from the feet. For example,
        // fluid at Y 60, 61 and 62 gives 63.0. If the scan stops at max, the result is the top of
        // the scanned part, not the real surface.
        class_2338.class_2339 m = method_24515().method_25503();
        double surface = Double.NaN;
        for (int i = 0; i < max; i++) {
            if (!method_37908().method_8316(m).method_15769()) {
                surface = m.method_10264() + 1.0;
                m.method_10098(class_2350.field_11036);
            } else break;
        }
        return surface;
    }

    /** Fluid blocks at the feet, counting up, capped at {@code max}. */
    private int waterDepthAtFeet(int max) {
        // The count is capped at max. Comparing it with < swimWaterDepth while passing
        // swimWaterDepth as the cap is therefore exact.
        if (!method_5799()) return 0;
        class_2338.class_2339 m = method_24515().method_25503();
        int depth = 0;
        for (int i = 0; i < max; i++) {
            if (!method_37908().method_8316(m).method_15769()) {
                depth++;
                m.method_10098(class_2350.field_11036);
            } else break;
        }
        return depth;
    }

    @Override
    public boolean method_5757() {
        if (HollowConfig.get().suffocationImmune) return false;
        return super.method_5757();
    }

    // ---- wall climb ----------------------------------------------------------

    public boolean isClimbing() {
        return field_6011.method_12789(DATA_CLIMBING);
    }

    private void setClimbing(boolean climbing) {
        if (field_6011.method_12789(DATA_CLIMBING) != climbing) {
            field_6011.method_12778(DATA_CLIMBING, climbing);
        }
    }

    // Reports climbing to the vanilla ladder physics while scaling a wall.
    @Override
    public boolean method_6101() {
        return isClimbing() || super.method_6101();
    }

    /**
     * An adjacent horizontal direction that has a wall across the body, preferring the one nearest
     * the goal. Checks both the feet and head cells so a tall ledge face still counts.
     */
    @Nullable
    private class_2350 climbWallDir(@Nullable class_243 goal) {
        // The preferred side follows the goal's dominant axis, and a tie goes to the X axis.
        // Failing that, any other walled side is used in iteration order.
        class_2338 self = method_24515();
        class_2350 preferred = null;
        if (goal != null) {
            double dx = goal.field_1352 - method_23317();
            double dz = goal.field_1350 - method_23321();
            preferred = Math.abs(dx) >= Math.abs(dz)
                    ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                    : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
            if (isWall(self, preferred)) return preferred;
        }
        for (class_2350 d : class_2350.class_2353.field_11062) {
            if (d != preferred && isWall(self, d)) return d;
        }
        return null;
    }

    private boolean isWall(class_2338 self, class_2350 d) {
        // A wall counts if either the feet cell or the head cell beside the Hollow is blocked.
        return !passable(self.method_10093(d)) || !passable(self.method_10084().method_10093(d));
    }

    /**
     * Repeated calls do nothing. Starting a climb cancels pillaring and mining so only one
     * traversal drives movement.
     */
    private void beginClimb() {
        if (isClimbing()) return;
        setClimbing(true);
        climbTicks = 0;
        climbNoWallTicks = 0;
        climbStallTicks = 0;
        climbRefY = method_23318();
        pillaring = false;
        clearMining();
        method_5942().method_6340(); // we drive movement during the climb
    }

    private void stopClimb(HollowConfig c, boolean blocked) {
        if (!isClimbing()) return;
        setClimbing(false);
        climbTicks = 0;
        climbNoWallTicks = 0;
        // A failed climb blocks further climbs for pillarCooldownTicks, the same window a stalled
        // pillar uses.
        if (blocked) climbBlockedUntilTick = field_6012 + c.pillarCooldownTicks;
    }

    /**
     * Scales the wall it's pressed against, slowing down within {@code climbSlowRange} of the goal.
     * When it reaches the goal's height (or runs out of wall) it pops over the ledge toward the goal.
     */
    private void tickClimb(HollowConfig c) {
        class_243 goal = luredPos != null ? luredPos : lastKnownPos;
        if (goal == null || !c.climbEnabled) { stopClimb(c, false); return; }

        // climbMaxTicks caps a single climb. Going past it ends the climb as failed.
        if (++climbTicks > c.climbMaxTicks) { stopClimb(c, true); return; }

        // Give up if the climb stops gaining height.
        if (method_23318() > climbRefY + 0.3) {
            climbRefY = method_23318();
            climbStallTicks = 0;
        } else if (++climbStallTicks > c.climbStallTicks) {
            stopClimb(c, true);
            return;
        }

        method_5942().method_6340();
        field_6017 = 0;

        // Within 0.2 below the goal's height the climb tops out.
        if (method_23318() >= goal.field_1351 - 0.2) { ledgeStep(c, goal); return; }

        class_2350 wall = climbWallDir(goal);
        if (wall == null) {
            // No wall beside it: after a short grace, pop up over the ledge.
            if (++climbNoWallTicks > c.climbLedgeTicks) {
                ledgeStep(c, goal);
                return;
            }
        } else {
            climbNoWallTicks = 0;
            faceDirection(wall);
        }

        // A 0.12 push into the wall keeps the Hollow pressed against it while rising.
        double px = wall != null ? wall.method_10148() * 0.12 : 0;
        double pz = wall != null ? wall.method_10165() * 0.12 : 0;
        // Climb fast until within slow range, then slow down near the goal.
        double dist = Math.sqrt(method_5707(goal));
        // t = dist / climbSlowRange, clamped to 0..1, blends climbSpeedNear at the goal to
        // climbSpeed at the edge of the range. For example, range 4 and dist 2 give the midpoint.
        // A range of 0 or less always uses full speed.
        double t = c.climbSlowRange <= 0 ? 1 : class_3532.method_15350(dist / c.climbSlowRange, 0, 1);
        double speed = class_3532.method_16436(t, c.climbSpeedNear, c.climbSpeed);
        method_18800(px, speed, pz);
        field_6007 = true;
        setState(HollowState.HUNTING);
    }

    /** Tops out by popping up and forward toward the goal, then ends the climb. */
    private void ledgeStep(HollowConfig c, class_243 goal) {
        double dx = goal.field_1352 - method_23317();
        double dz = goal.field_1350 - method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len > 0.001) {
            // Set the forward and upward pop directly, straight toward the goal.
            method_18800(dx / len * c.climbLedgeBoost, 0.25, dz / len * c.climbLedgeBoost);
            field_6007 = true;
        }
        stopClimb(c, false);
    }

    private void faceDirection(class_2350 d) {
        float yaw = d.method_10144();
        method_36456(yaw);
        method_5847(yaw);
        field_6283 = yaw;
    }

    // ---- spawn / appearance --------------------------------------------------

    @Override
    @Nullable
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 spawnType,
                                  @Nullable class_1315 spawnData) {
        class_1315 data = super.method_5943(level, difficulty, spawnType, spawnData);
        // Attributes are applied before health is reset, so current health starts at the
        // configured maximum.
        applyConfigAttributes();
        method_6033(method_6063());
        method_5971();
        if (level instanceof class_3218 server) {
            // Spawn cue.
            HollowSounds.playSpawnCue(server, method_23317(), method_23318(), method_23321(), -1,
                    HollowConfig.get());
            triggerAnim(ACTION, "spawn");
        }
        return data;
    }

    private void applyConfigAttributes() {
        HollowConfig c = HollowConfig.get();
        setAttr(class_5134.field_23716, c.maxHealth);
        setAttr(class_5134.field_23719, c.movementSpeed);
        setAttr(class_5134.field_23721, c.attackDamage);
        setAttr(class_5134.field_23724, c.armor);
        setAttr(class_5134.field_23718, c.knockbackResistance);
        setAttr(class_5134.field_23717, c.followRange);
        setAttr(class_5134.field_47761, c.stepHeight);
        setAttr(class_5134.field_51578, c.waterMovementEfficiency);
        attributesApplied = true;
    }

    private void setAttr(class_6880<class_1320> attr, double value) {
        class_1324 inst = method_5996(attr);
        if (inst != null) inst.method_6192(value);
    }

    // ---- despawn rules -------------------------------------------------------

    @Override public void method_5982() { /* never despawns naturally — no-op */ }
    @Override public boolean method_5974(double distanceToClosestPlayer) { return false; }
    @Override public boolean method_23734() { return false; }

    // ---- death ---------------------------------------------------------------

    /** Plays the death animation before the mob is removed. */
    @Override
    public void method_6078(class_1282 cause) {
        // The death animation is triggered from the server side only.
        if (!method_37908().method_8608()) {
            triggerAnim(ACTION, "death");
        }
        super.method_6078(cause);
    }

    /** Holds the fallen body long enough for the configured death animation. */
    @Override
    protected void method_6108() {
        // Assuming a 20-tick vanilla death timer, the body is held for the extra time first. For
        // example, deathAnimTicks 60 holds 40 ticks, then the vanilla 20 run. Values of 20 or less
        // add no hold.
        int extra = Math.max(0, HollowConfig.get().deathAnimTicks - 20);
        if (deathStall < extra) {
            deathStall++;
            return; // hold the body
        }
        super.method_6108(); // vanilla death timer
    }

    // ---- lifecycle -----------------------------------------------------------

    /** Commands the Hollow to hunt a known target. */
    public void beginEncounter(UUID target, class_243 lastKnown, int lifetimeTicks) {
        // A new encounter resets the execution flags so it gets its own stand-off. committedHunt
        // keeps the lock through brief sight losses.
        this.targetUuid = target;
        this.lastKnownPos = lastKnown;
        this.lastTargetPos = lastKnown; // seed for tactics
        this.lastTargetHealth = Float.MAX_VALUE;
        this.loseTicks = 0;
        this.lifetimeTicks = lifetimeTicks;
        this.committedHunt = true;
        // -1 makes chaseSpeed roll a fresh pace on first use.
        this.encounterChaseSpeed = -1; // roll this Hollow's chase pace on first use
        this.executionCountdown = -1;
        this.executionArmed = false;
        this.executionDone = false;
        setState(HollowState.SEARCHING);
    }

    public void setLifetimeTicks(int ticks) {
        this.lifetimeTicks = ticks;
    }

    private void beginDespawn(HollowConfig c) {
        // Repeated calls do nothing once the countdown runs. A countdown of N discards after N + 1
        // ticks.
        if (despawnCountdown >= 0) return; // already leaving
        if (method_37908() instanceof class_3218 server) {
            if (c.screamOnDespawn) triggerAnim(ACTION, "scream");
            HollowSounds.playRumble(server, method_23317(), method_23318(), method_23321(), c);
            double cx = method_23317(), cy = method_23318() + method_17682() * 0.5, cz = method_23321();
            server.method_14199(class_2398.field_11237, cx, cy, cz, 40, 0.4, 0.8, 0.4, 0.02);
            server.method_14199(class_2398.field_11251, cx, cy, cz, 30, 0.4, 0.8, 0.4, 0.03);
        }
        setState(HollowState.IDLE);
        method_5942().method_6340();
        stopTraversal();
        despawnCountdown = Math.max(0, c.despawnAnimTicks);
    }

    /** Starts a jumpscare at {@code target}; see {@link #isJumpscare}. */
    public void beginJumpscare(UUID target, boolean nightBound) {
        this.jumpscare = true;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.jumpscareTarget = target;
        this.jumpscareNightBound = nightBound;
        this.jumpscareAge = 0;
        this.jumpscareLastPlayerPos = null;
        this.jumpscareFollowDir = null;
        this.scareCountdown = -1;
        // Lifetime is disabled. The scare ends by reveal, timeout, target loss or sunrise.
        this.lifetimeTicks = -1;        // no lifetime; resolves when the player looks
        method_5875(true);              // no gravity; it holds its spot
        method_6033(method_6063());
        method_5971();
        setState(HollowState.HUNTING);
    }

    /**
     * Inert until the target looks right at it with a clear line of sight; then it lunges to a point
     * just in front of the face and plays the scare. Otherwise it trails behind a walking player or
     * turns to face a still one. Night-bound scares end at sunrise.
     */
    private void tickJumpscare(HollowConfig c) {
        if (!(method_37908() instanceof class_3218 server)) return;
        class_1657 tp = jumpscareTarget != null ? method_37908().method_18470(jumpscareTarget) : null;
        if (!(tp instanceof class_3222 target) || !target.method_5805() || target.method_7325()) {
            method_31472(); // target gone
            return;
        }
        if (c.despawnAtSunrise && jumpscareNightBound && server.method_8530()) {
            method_31472(); // night-bound scare ends at dawn
            return;
        }

        jumpscareAge++;
        // A timeout of 0 or less leaves the scare waiting indefinitely.
        if (c.jumpscareTimeoutTicks > 0 && jumpscareAge > c.jumpscareTimeoutTicks) {
            method_31472(); // nobody noticed in time
            return;
        }

        method_5875(true);
        method_18799(class_243.field_1353);

        // Reveal: framed by the crosshair with a line of sight → lunge in and scream.
        class_243 eye = target.method_33571();
        class_243 look = target.method_5828(1.0f);
        class_243 mid = new class_243(method_23317(), method_23318() + method_17682() * 0.5, method_23321());
        class_243 toMe = mid.method_1020(eye);
        double dist = toMe.method_1033();
        // A dot product above jumpscareSeeDot means the Hollow is near the crosshair. For example,
        // 0.9 allows about 25.8° off centre.
        boolean inView = dist > 0.0001 && toMe.method_1029().method_1026(look) > c.jumpscareSeeDot;
        // The ray runs from the player's eye to the Hollow's eye, so a block between them hides
        // it.
        boolean los = server.method_17742(new class_3959(eye, method_33571(),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, target)).method_17783() == class_239.class_240.field_1333;
        if (inView && los && dist <= c.jumpscareSeeRange) {
            triggerScare(c, server, target);
            return;
        }

        // Otherwise stay near the player: while they walk, keep a spot behind them along their
        // heading; once they stand still, turn to face them.
        class_243 ppos = target.method_19538();
        double moveH = 0;
        // The follow direction updates only while the player moved at all this tick. It keeps the
        // last heading after they stop.
        if (jumpscareLastPlayerPos != null) {
            double mx = ppos.field_1352 - jumpscareLastPlayerPos.field_1352;
            double mz = ppos.field_1350 - jumpscareLastPlayerPos.field_1350;
            moveH = Math.sqrt(mx * mx + mz * mz);
            if (moveH > 0.0001) jumpscareFollowDir = new class_243(mx / moveH, 0, mz / moveH);
        }
        jumpscareLastPlayerPos = ppos;

        // A walking player pulls the Hollow to jumpscareFollowDistance behind them at their own Y.
        // It is repositioned directly, not walked there.
        if (moveH > c.jumpscareFollowMoveThreshold && jumpscareFollowDir != null) {
            // Moving: snap to a spot behind the player on their walking line.
            double bx = ppos.field_1352 - jumpscareFollowDir.field_1352 * c.jumpscareFollowDistance;
            double bz = ppos.field_1350 - jumpscareFollowDir.field_1350 * c.jumpscareFollowDistance;
            float yaw = faceYaw(bx, bz, ppos.field_1352, ppos.field_1350);
            method_5808(bx, target.method_23318(), bz, yaw, 0);
            method_5847(yaw);
            field_6283 = yaw;
        } else {
            // Still: hold position and face them.
            float yaw = faceYaw(method_23317(), method_23321(), ppos.field_1352, ppos.field_1350);
            method_36456(yaw);
            method_5847(yaw);
            field_6283 = yaw;
        }
    }

    /** The reveal: lunge to just in front of the face, big sound, scare animation, hold. */
    private void triggerScare(HollowConfig c, class_3218 server, class_3222 target) {
        // The jumpscare flag must be cleared here. On the next tick the server tick no longer
        // enters tickJumpscare and falls through to the scareCountdown branch, which runs
        // holdScare.
        jumpscare = false;
        field_6011.method_12778(DATA_JUMPSCARE, false);  // holdScare takes over from here

        lungeInFace(c, target);
        server.method_60511(null, target.method_23317(), target.method_23318(), target.method_23321(),
                ModSounds.JUMPSCARE, class_3419.field_15251,
                (float) c.jumpscareVolume,
                HollowSounds.randRange(field_5974, c.jumpscarePitchMin, c.jumpscarePitchMax));
        triggerAnim(SCARE, "jumpscare");
        setState(HollowState.HUNTING);
        // Math.max(1, …) guarantees a hold. holdScare discards once the countdown passes below 0,
        // so N gives N + 1 ticks.
        scareCountdown = Math.max(1, c.jumpscareHoldTicks);
    }

    /** Holds the scare in the player's face for the hold time, then vanishes. */
    private void holdScare(HollowConfig c) {
        class_1657 tp = jumpscareTarget != null ? method_37908().method_18470(jumpscareTarget) : null;
        if (tp instanceof class_3222 target && target.method_5805()) {
            // The lunge is repeated every tick so the face stays in front of the player as they
            // turn. A missing target still lets the countdown run out.
            lungeInFace(c, target);
        }
        if (--scareCountdown < 0) {
            method_31472();
        }
    }

    /** Snaps (through walls) to a point just ahead of {@code target}'s face, turned to look straight in. */
    private void lungeInFace(HollowConfig c, class_3222 target) {
        class_243 eye = target.method_33571();
        class_243 look = target.method_5828(1.0f);
        double lx = eye.field_1352 + look.field_1352 * c.jumpscareLungeDistance;
        double ly = target.method_23318() + c.jumpscareLungeYOffset;
        double lz = eye.field_1350 + look.field_1350 * c.jumpscareLungeDistance;
        float yaw = faceYaw(lx, lz, target.method_23317(), target.method_23321());
        method_5875(true);
        method_18799(class_243.field_1353);
        method_5808(lx, ly, lz, yaw, 0);
        method_5847(yaw);
        field_6283 = yaw;
    }

    /** Yaw to face from {@code (fromX, fromZ)} toward {@code (toX, toZ)} (matches vanilla entity facing). */
    private static float faceYaw(double fromX, double fromZ, double toX, double toZ) {
        // 57.29577951308232 is 180/π and converts the radian angle to degrees. The -90 shifts the
        // result into the same yaw convention the entity facing uses.
        return (float) (class_3532.method_15349(toZ - fromZ, toX - fromX) * 57.29577951308232) - 90.0f;
    }

    /**
     * The rocket scare: a laugh, then it flies straight at the player and lunges into their face.
     */
    public void beginRocket(UUID target, boolean nightBound) {
        HollowConfig c = HollowConfig.get();
        this.rocket = true;
        this.rocketTarget = target;
        // holdScare reads jumpscareTarget after the rocket ends, so both fields name the same
        // player.
        this.jumpscareTarget = target;  // holdScare keeps lunging at this player
        this.rocketLaunched = false;
        this.rocketPhaseTicks = 0;
        this.jumpscareNightBound = nightBound;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5875(true);
        method_6033(method_6063());
        method_5971();
        setState(HollowState.HUNTING);
        if (method_37908() instanceof class_3218 server) {
            class_1657 tp = method_37908().method_18470(target);
            // The laugh plays at the target, or at the Hollow when the target is not in this
            // level.
            double lx = tp != null ? tp.method_23317() : method_23317();
            double ly = tp != null ? tp.method_23318() : method_23318();
            double lz = tp != null ? tp.method_23321() : method_23321();
            HollowSounds.playLaugh(server, lx, ly, lz, c);
        }
    }

    /** Like {@link #beginRocket} but skips the laugh and flies at the configured peek speed. */
    public void beginPeek(UUID target, boolean nightBound) {
        HollowConfig c = HollowConfig.get();
        this.rocket = true;
        this.rocketTarget = target;
        this.jumpscareTarget = target;
        // Starting already launched skips the laugh phase, and the override sets the flight speed.
        this.rocketLaunched = true;     // skip the laugh phase
        this.rocketPhaseTicks = 0;
        this.rocketSpeedOverride = c.peekSpeed;
        this.jumpscareNightBound = nightBound;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5875(true);
        method_6033(method_6063());
        method_5971();
        setState(HollowState.HUNTING);
    }

    private void tickRocket(HollowConfig c) {
        if (!(method_37908() instanceof class_3218 server)) return;
        class_1657 tp = rocketTarget != null ? method_37908().method_18470(rocketTarget) : null;
        if (!(tp instanceof class_3222 target) || !target.method_5805() || target.method_7325()) {
            method_31472();
            return;
        }
        if (c.despawnAtSunrise && jumpscareNightBound && server.method_8530()) {
            method_31472();
            return;
        }
        method_5875(true);
        faceEntityTo(target);

        if (!rocketLaunched) {
            // The laugh — frozen in place, then it launches.
            method_18799(class_243.field_1353);
            // Frozen for rocketLaughTicks, then launch. The phase counter restarts for the flight
            // timeout.
            if (++rocketPhaseTicks >= c.rocketLaughTicks) {
                rocketLaunched = true;
                rocketPhaseTicks = 0;
            }
            return;
        }

        // Rocketing: straight at the eyes.
        class_243 aim = target.method_33571().method_1020(method_19538());
        double dist = aim.method_1033();
        // Reaching rocketHitRange or running past rocketLaunchTimeoutTicks both end in the scare.
        if (dist <= c.rocketHitRange || ++rocketPhaseTicks > c.rocketLaunchTimeoutTicks) {
            triggerRocketScare(c, server, target);
            return;
        }
        double spd = rocketSpeedOverride > 0 ? rocketSpeedOverride : c.rocketSpeed;
        // The step is capped at the remaining distance so it never overshoots the eyes. The
        // position is set directly, so blocks do not stop the flight.
        class_243 step = aim.method_1029().method_1021(Math.min(spd, dist));
        method_5808(method_23317() + step.field_1352, method_23318() + step.field_1351,
                method_23321() + step.field_1350, method_36454(), 0);
        faceEntityTo(target);
    }

    /** The hit: lunge into the face, play the final scare, hold. */
    private void triggerRocketScare(HollowConfig c, class_3218 server, class_3222 target) {
        rocket = false;
        field_6011.method_12778(DATA_JUMPSCARE, false); // holdScare takes over from here

        lungeInFace(c, target);
        HollowSounds.playFinalScare(server, target.method_23317(), target.method_23318(),
                target.method_23321(), c);
        triggerAnim(SCARE, "jumpscare");
        setState(HollowState.HUNTING);
        scareCountdown = Math.max(1, c.jumpscareHoldTicks);
    }

    /** Turns the body and head to face an entity. */
    private void faceEntityTo(class_1297 target) {
        float yaw = faceYaw(method_23317(), method_23321(), target.method_23317(), target.method_23321());
        method_36456(yaw);
        method_5847(yaw);
        field_6283 = yaw;
    }

    /** Arms the Watcher on {@code target}. */
    public void beginWatcher(UUID target) {
        HollowConfig c = HollowConfig.get();
        this.watcher = true;
        this.watcherTarget = target;
        this.watcherSeenTicks = 0;
        this.watcherRelocsLeft = c.watcherRelocations;
        // The first relocation comes after a random stand of
        // watcherStandMinTicks..watcherStandMaxTicks.
        this.watcherNextRelocTick = field_6012
                + class_3532.method_15395(field_5974, c.watcherStandMinTicks, c.watcherStandMaxTicks);
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5971();
        method_6033(method_6063());
        setState(HollowState.STALKING); // drives the 'stalk' loop
        method_5942().method_6340();    // stands still between teleports
    }

    /**
     * Stands still facing the target. While unseen it relocates on a timer until its relocations run
     * out; once the target holds its gaze for {@code watcherSeeTicks}, paranoia begins.
     */
    private void tickWatcher(HollowConfig c) {
        if (!(method_37908() instanceof class_3218 server)) return;
        class_1657 tp = watcherTarget != null ? method_37908().method_18470(watcherTarget) : null;
        if (!(tp instanceof class_3222 target) || !target.method_5805() || target.method_7325()) {
            method_31472(); // target gone
            return;
        }
        method_5942().method_6340();
        // Keep only vertical motion.
        method_18799(method_18798().method_18805(0.0, 1.0, 0.0));
        faceEntityTo(target);

        // Sight counts up to 12 blocks beyond watcherMaxDistance.
        double reach = c.watcherMaxDistance + 12.0;
        boolean seen = watcherAimedAt(target, c) && method_6057(target)
                && method_5858(target) <= reach * reach;
        if (seen) {
            // The gaze must be held for consecutive ticks. Any unseen tick resets the count below.
            if (++watcherSeenTicks >= c.watcherSeeTicks) onWatcherSeen(server, target, c);
            return;
        }
        watcherSeenTicks = 0;

        if (field_6012 >= watcherNextRelocTick) {
            // With no relocations left, the watcher leaves instead of moving. A failed spot search
            // still uses one relocation.
            if (watcherRelocsLeft <= 0) { method_31472(); return; } // out of relocations
            watcherRelocsLeft--;
            watcherNextRelocTick = field_6012
                    + class_3532.method_15395(field_5974, c.watcherStandMinTicks, c.watcherStandMaxTicks);
            class_243 spot = SpawnPlacer.findWatcherSpot(server, target, c);
            if (spot != null) {
                method_5808(spot.field_1352, spot.field_1351, spot.field_1350, method_36454(), 0);
                faceEntityTo(target);
            }
        }
    }

    /** Whether the target's crosshair is on the Hollow's centre, at the watcher's threshold. */
    private boolean watcherAimedAt(class_1657 target, HollowConfig c) {
        return crosshairOn(target, c.watcherAimDot);
    }

    /** Crosshair test shared with the corner lurker. */
    private boolean crosshairOn(class_1657 target, double dot) {
        class_243 eye = target.method_33571();
        class_243 look = target.method_5828(1.0f);
        class_243 toMe = new class_243(method_23317(), method_23318() + method_17682() * 0.5, method_23321())
                .method_1020(eye);
        // Squared length under 1.0e-4 means an eye within 0.01 blocks of the centre, which has no
        // usable direction.
        if (toMe.method_1027() < 1.0e-4) return false;
        return toMe.method_1029().method_1026(look) > dot;
    }

    /** The catch: particles, start paranoia, vanish. */
    private void onWatcherSeen(class_3218 server, class_3222 target, HollowConfig c) {
        double cx = method_23317(), cy = method_23318() + method_17682() * 0.5, cz = method_23321();
        server.method_14199(class_2398.field_11237, cx, cy, cz, 30, 0.3, 0.5, 0.3, 0.02);
        server.method_14199(class_2398.field_11203, cx, cy, cz, 20, 0.3, 0.4, 0.3, 0.05);
        ParanoiaManager.start(target, c);
        method_31472();
    }

    /** Arms the corner lurker at its selected base. */
    public void beginLurker(UUID target, class_243 base) {
        HollowConfig c = HollowConfig.get();
        this.lurker = true;
        this.lurkerTarget = target;
        this.lurkerBase = base;
        this.lurkerLifetime = class_3532.method_15395(field_5974, c.lurkerLifetimeMinTicks, c.lurkerLifetimeMaxTicks);
        this.lurkerRepathTick = 0;
        this.lurkerNextStepTick = 0;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5971();
        method_6033(method_6063());
        setState(HollowState.STALKING); // drives the 'stalk' loop
    }

    /**
     * Roams a small area around its base with soft footsteps until its lifetime runs out; the
     * moment the target's crosshair lands on it within {@code lurkerSeeRange}, it laughs and leaves.
     */
    private void tickLurker(HollowConfig c) {
        if (!(method_37908() instanceof class_3218 server)) return;
        class_1657 tp = lurkerTarget != null ? method_37908().method_18470(lurkerTarget) : null;
        if (!(tp instanceof class_3222 target) || !target.method_5805() || target.method_7325()) {
            method_31472();
            return;
        }
        // The lifetime is rolled once in beginLurker and ticks down only while in lurker mode.
        if (--lurkerLifetime <= 0) {
            method_31472();
            return;
        }

        if (crosshairOn(target, c.lurkerFovDot) && method_6057(target)
                && method_5858(target) <= c.lurkerSeeRange * c.lurkerSeeRange) {
            onLurkerSeen(server, target, c);
            return;
        }

        // A new roam point is picked when navigation finishes or the repath timer passes. It lies
        // at a random angle and a radius between the roam minimum and maximum.
        if (lurkerBase != null && (method_5942().method_6357() || field_6012 >= lurkerRepathTick)) {
            double a = field_5974.method_43058() * Math.PI * 2;
            double r = c.lurkerRoamMinRadius
                    + field_5974.method_43058() * (c.lurkerRoamMaxRadius - c.lurkerRoamMinRadius);
            double gx = lurkerBase.field_1352 + Math.cos(a) * r;
            double gz = lurkerBase.field_1350 + Math.sin(a) * r;
            method_5942().method_6337(gx, lurkerBase.field_1351, gz, c.lurkerRoamSpeed);
            lurkerRepathTick = field_6012
                    + class_3532.method_15395(field_5974, c.lurkerRepathMinTicks, c.lurkerRepathMaxTicks);
        }

        // A small velocity threshold so standing jitter makes no footsteps.
        boolean moving = method_24828() && method_18798().method_37268() > 0.0015;
        if (moving && field_6012 >= lurkerNextStepTick) {
            HollowSounds.playSoftStep(server, method_23317(), method_23318(), method_23321(),
                    c.lurkerFootstepVolume, field_5974);
            lurkerNextStepTick = field_6012
                    + class_3532.method_15395(field_5974, c.lurkerStepIntervalMin, c.lurkerStepIntervalMax);
        }
    }

    /** The reveal: particles and a loud laugh, then it vanishes. */
    private void onLurkerSeen(class_3218 server, class_3222 target, HollowConfig c) {
        double cx = method_23317(), cy = method_23318() + method_17682() * 0.5, cz = method_23321();
        server.method_14199(class_2398.field_11237, cx, cy, cz, 50, 0.4, 0.6, 0.4, 0.02);
        server.method_14199(class_2398.field_11251, cx, cy, cz, 40, 0.4, 0.6, 0.4, 0.03);
        HollowSounds.playLaughLoud(server, cx, cy, cz, c.lurkerLaughVolume);
        method_31472();
    }

    /** Phase 1: stand upright and frozen. */
    public void beginNightmareStand(UUID target) {
        // The forced low pose is released before updatePose, so the upright pose is applied right
        // away if it fits. applyPose still keeps it low under a ceiling.
        setForcedLowPose(false); // the stand is always fully upright
        updatePose(HollowConfig.get(), null);
        this.nightmareStand = true;
        this.nightmareTarget = target;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5875(true);
        method_6033(method_6063());
        method_5971();
        setState(HollowState.STALKING);   // drives the 'stalk' loop meanwhile
        method_5942().method_6340();      // stand still
    }

    private void tickNightmareStand(HollowConfig c) {
        class_1657 tp = nightmareTarget != null ? method_37908().method_18470(nightmareTarget) : null;
        if (!(tp instanceof class_3222 t) || !t.method_5805() || t.method_7325()) {
            method_31472(); // lost the player mid-stand
            return;
        }
        method_5942().method_6340();
        method_5875(true);
        method_18799(class_243.field_1353);
    }

    /** Phase 2: the stand ends and it becomes an ordinary chaser. */
    public void startNightmareChase(int lifeTicks) {
        HollowConfig c = HollowConfig.get();
        setForcedLowPose(false);
        updatePose(c, null);
        this.nightmareStand = false;
        field_6011.method_12778(DATA_JUMPSCARE, false);
        method_5875(false);
        UUID target = nightmareTarget;
        nightmareTarget = null;
        class_1657 p = target != null ? method_37908().method_18470(target) : null;
        // Without a living target player, the Hollow is discarded instead of chasing.
        if (target == null || !(p instanceof class_3222) || !p.method_5805()) {
            method_31472();
            return;
        }
        beginEncounter(target, p.method_19538(), lifeTicks);
        // Counts as just seen, so the lock-on lasts at least chaseTrackTicks.
        this.lastSeenTargetTick = field_6012; // counts as just seen
        setState(HollowState.HUNTING);
        if (method_37908() instanceof class_3218 server) {
            if (c.screamOnNightmareChase) triggerAnim(ACTION, "scream");
            HollowSounds.playSnarl(server, method_23317(), method_23318() + method_5751(), method_23321(), c);
        }
    }

    public boolean isNightmareStanding() {
        return nightmareStand;
    }

    /** Immune to damage during the nightmare stand and the flash scare. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // An early return skips super, so no damage is taken and no hurt animation plays.
        if (nightmareStand || flash) return false;
        boolean hit = super.method_5643(source, amount);
        if (hit && !method_37908().method_8608() && method_5805()) {
            triggerAnim(ACTION, "hurt");
        }
        return hit;
    }

    /** Safe fall distance is at least {@code chaseMaxFallDistance}. */
    @Override
    public int method_5850() {
        // The configured value only raises the safe fall distance, never lowers it below the
        // parent's.
        return Math.max(super.method_5850(), HollowConfig.get().chaseMaxFallDistance);
    }

    @Override
    public boolean method_5747(float distance, float multiplier, class_1282 source) {
        if (!HollowConfig.get().chaseFallDamage) {
            // Fall distance is cleared as well, so no damage builds up for a later landing.
            field_6017 = 0;
            return false; // no fall damage
        }
        return super.method_5747(distance, multiplier, source);
    }

    // ---- flash scare ---------------------------------------------------------

    /** Holds still for {@code flashHoldTicks}, then vanishes; plays a cue at the target. */
    public void beginFlash(UUID target, boolean nightBound) {
        HollowConfig c = HollowConfig.get();
        this.flash = true;
        this.flashTarget = target;
        this.flashTicks = 0;
        this.jumpscareNightBound = nightBound;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5875(true);
        method_6033(method_6063());
        method_5971();
        // Align body and head with the current facing.
        field_6283 = method_36454();
        method_5847(method_36454());
        setState(HollowState.HUNTING);
        if (method_37908() instanceof class_3218 server) {
            class_1657 tp = method_37908().method_18470(target);
            double x = tp != null ? tp.method_23317() : method_23317();
            double y = tp != null ? tp.method_23318() : method_23318();
            double z = tp != null ? tp.method_23321() : method_23321();
            HollowSounds.playISawSomething(server, x, y, z, c);
        }
    }

    /** Holds still, then vanishes. */
    private void tickFlash(HollowConfig c) {
        method_5875(true);
        method_18799(class_243.field_1353);
        // Discards on tick flashHoldTicks + 1.
        if (++flashTicks > c.flashHoldTicks) method_31472();
    }

    // ---- grab stand ----------------------------------------------------------

    /** Stands frozen and invulnerable, optionally lowered, until {@code grabStandMaxTicks} pass. */
    public void beginGrabStand(UUID target, boolean lowered) {
        // Lowered only when the config also enables scareLowerToFace.
        setForcedLowPose(lowered && HollowConfig.get().scareLowerToFace);
        updatePose(HollowConfig.get(), null);
        this.grabStand = true;
        this.grabStandTicks = 0;
        this.grabTarget = target;
        field_6011.method_12778(DATA_JUMPSCARE, true);
        this.lifetimeTicks = -1;
        method_5875(true);
        method_5684(true); // invulnerable
        method_6033(method_6063());
        method_5971();
        setState(HollowState.IDLE);
    }

    /** Frozen in place, optionally facing the target, then vanishes. */
    private void tickGrabStand(HollowConfig c) {
        method_5942().method_6340();
        method_18799(class_243.field_1353);
        if (c.grabFaceTarget && grabTarget != null) {
            class_1657 t = method_37908().method_18470(grabTarget);
            if (t != null && t.method_5805()) {
                faceEntityTo(t);
                method_5988().method_20248(t.method_23317(), t.method_23320(), t.method_23321());
            }
        }
        // Discards on tick grabStandMaxTicks + 1. It faces the target each tick only when
        // grabFaceTarget is set.
        if (++grabStandTicks > c.grabStandMaxTicks) method_31472();
    }

    // ---- server tick ---------------------------------------------------------

    @Override
    protected void method_5958() {
        super.method_5958();
        // All behaviour below runs server-side. Observers see it through the synced entries.
        if (method_37908().method_8608()) return; // server drives all behavior

        HollowConfig c = HollowConfig.get();
        // attributesApplied is not saved. A Hollow loaded from disk skips the spawn hook, so the
        // config attributes are applied again on its first server tick.
        if (!attributesApplied) applyConfigAttributes();

        // Fell into the void.
        if (method_23318() < method_37908().method_31607() - c.voidDespawnMargin) {
            method_31472();
            return;
        }

        // Peaceful difficulty.
        if (c.despawnInPeaceful && method_37908().method_8401().method_207() == class_1267.field_5801) {
            method_31472();
            return;
        }

        // Runs for every mode before dispatch, so landing cues, pose and swimming also apply
        // during scares.
        tickBody(c); // landing cue, pose, swim

        // Mode dispatch order matters. Each active mode returns before the ones below it: grab
        // stand, jumpscare, rocket, watcher, lurker, nightmare stand, flash, scare hold,
        // execution, then despawn. Modes never reach the sunrise, lifetime or no-player rules.
        if (grabStand) {
            tickGrabStand(c);
            return;
        }

        // A jumpscare is inert: it bypasses every order below (despawn/lifetime/no-player/behaviour).
        if (jumpscare) {
            tickJumpscare(c);
            return;
        }
        // The rocket scare likewise.
        if (rocket) {
            tickRocket(c);
            return;
        }
        if (watcher) {
            tickWatcher(c);
            return;
        }
        if (lurker) {
            tickLurker(c);
            return;
        }
        // A nightmare stand bypasses the lifetime/no-player/chase stack.
        if (nightmareStand) {
            tickNightmareStand(c);
            return;
        }
        if (flash) {
            tickFlash(c);
            return;
        }
        // Holding a scare, or in the execution stand-off.
        if (scareCountdown >= 0) {
            holdScare(c);
            return;
        }
        if (executionCountdown >= 0) {
            tickExecution(c);
            return;
        }

        // Already leaving — hold still while the animation plays, then discard.
        if (despawnCountdown >= 0) {
            method_5942().method_6340();
            if (--despawnCountdown < 0) method_31472();
            return;
        }

        // Sunrise: leave with the full despawn animation.
        if (c.despawnAtSunrise && method_37908() instanceof class_3218 dayLevel && dayLevel.method_8530()) {
            beginDespawn(c);
            return;
        }

        // Encounter target gone (dead / offline / too far): leave.
        if (c.endEncounterOnTargetLost && (committedHunt || lifetimeTicks > 0) && encounterTargetLost(c)) {
            beginDespawn(c);
            return;
        }

        // Lifetime expired this tick.
        if (lifetimeTicks > 0 && --lifetimeTicks == 0) {
            beginDespawn(c);
            return;
        }

        // No player within active distance: go dormant, and discard after a sustained absence.
        if (luredPos == null && findNearestPlayer(c.noPlayerActiveRange) == null) {
            method_5942().method_6340();
            if (++dormantTicks >= c.noPlayerDespawnTicks) method_31472();
            return;
        }
        dormantTicks = 0;

        if (attackCooldown > 0) attackCooldown--;
        if (surgeTicks > 0) surgeTicks--;
        if (surgeCooldown > 0) surgeCooldown--;

        tickAttack(c);
        // tickAttack may have started the stand-off this tick. Returning here keeps sounds,
        // torches, pillar, climb and the decision cycle from acting while it stares.
        if (executionCountdown >= 0) return; // execution stand-off just began
        tickSounds(c);
        tickTorchAssassin(c);

        // Pillar and climb move every tick. The decisions that start them run only every
        // directorIntervalTicks.
        if (pillaring) tickPillar(c);

        if (isClimbing()) tickClimb(c);

        // An interval of 1 or less runs the decision cycle every tick.
        if (++directorCounter >= c.directorIntervalTicks) {
            directorCounter = 0;
            senseAndDecide(c);
        }
    }

    /** Landing cue, periodic pose check and swim movement. */
    private void tickBody(HollowConfig c) {
        boolean ground = method_24828();
        if (!ground) {
            fallPeakY = Math.max(fallPeakY, method_23318());
        } else {
            // fallPeakY holds the highest Y since the last grounded tick. The land cue fires only
            // when that drop reaches landAnimMinFall.
            if (!wasOnGround && fallPeakY - method_23318() >= c.landAnimMinFall) {
                triggerAnim(ACTION, "land");
            }
            fallPeakY = method_23318();
        }
        wasOnGround = ground;

        if (++poseCounter >= c.poseCheckIntervalTicks) {
            poseCounter = 0;
            updatePose(c, luredPos != null ? luredPos : lastKnownPos);
        }
        tickSwim(c);
    }

    /** Environmental audio: a periodic dig sound while mining, and footsteps while hunting on land. */
    private void tickSounds(HollowConfig c) {
        if (!(method_37908() instanceof class_3218 server)) return;

        // Block breaking: a dig sound cadence.
        if (state == HollowState.MINING && mineTarget != null) {
            if (field_6012 >= nextDigSoundTick) {
                HollowSounds.playVanillaDig(server, mineTarget);
                // Mine swing, skipped while crawling.
                if (!isCrawling()) triggerAnim(ACTION, "mine");
                nextDigSoundTick = field_6012
                        + class_3532.method_15395(field_5974, c.digIntervalMinTicks, c.digIntervalMaxTicks);
            }
        } else {
            // A reset of 0 makes the next dig play its sound at once.
            nextDigSoundTick = 0; // sound immediately on the next dig
        }

        // Footsteps while hunting on the ground.
        boolean moving = method_24828() && method_18798().method_37268() > 0.0015;
        if (c.huntSoundsEnabled && state == HollowState.HUNTING && moving && field_6012 >= nextStepSoundTick) {
            HollowSounds.playStep(server, method_23317(), method_23318(), method_23321(), c);
            int interval = surgeTicks > 0 ? c.stepIntervalSurgeTicks : c.stepIntervalHuntTicks;
            nextStepSoundTick = field_6012 + interval;
        }
    }

    private void tickAttack(HollowConfig c) {
        if (targetUuid == null || attackCooldown > 0) return;
        class_1657 target = method_37908().method_18470(targetUuid);
        if (target == null || !target.method_5805()) return;
        // A linear distance is compared against attackReach.
        if (method_5739(target) > c.attackReach) return;
        if (c.attackRequiresLineOfSight && !method_6057(target)) return;
        // An execution stand-off happens at most once per acquisition. executionDone is set when
        // it begins and is cleared only by beginEncounter or forgetTarget.
        if (c.executionEnabled && !executionDone && !executionArmed && nextHitLethal(target)) {
            beginExecution(c, target);
            return;
        }
        if (executionArmed) {
            // Armed execution: a lethal blow.
            target.method_5643(method_48923().method_48812(this), 1000f);
            triggerAnim(ACTION, "slam");
        } else {
            method_6121(target);
            triggerAnim(ACTION, "attack");
            // Extra knockback away from the Hollow.
            if (c.attackKnockback > 0) {
                double dx = target.method_23317() - method_23317();
                double dz = target.method_23321() - method_23321();
                double len = Math.sqrt(dx * dx + dz * dz);
                if (len > 0.001) {
                    target.method_5762(dx / len * c.attackKnockback, 0.25, dz / len * c.attackKnockback);
                    target.field_6037 = true;  // sync the velocity to the client
                }
            }
        }
        // The cooldown applies after both normal and execution hits.
        attackCooldown = c.attackCooldownTicks;
        lastKnownPos = target.method_19538();
        if (method_37908() instanceof class_3218 server) {
            HollowSounds.playImpact(server, target.method_23317(), target.method_23318(), target.method_23321(), c);
        }
    }

    /**
     * Whether the next bite, after armor and toughness, would kill the target (health plus
     * absorption) — if so, the execution stand-off happens instead.
     */
    private boolean nextHitLethal(class_1657 target) {
        // Lethality estimate from armor and toughness: reduction = clamp(armor - dmg / (2 + tough
        // / 4), armor * 0.2, 20) and after = dmg * (1 - reduction / 25). For example, dmg 10,
        // armor 10, tough 0 gives 10 - 5 = 5, clamped to [2, 20] stays 5, so after = 8. Any target
        // with health plus absorption of 8 or less counts as killable.
        float dmg = (float) method_45325(class_5134.field_23721);
        float armor = target.method_6096();
        float tough = (float) target.method_45325(class_5134.field_23725);
        float reduction = class_3532.method_15363(armor - dmg / (2.0f + tough / 4.0f), armor * 0.2f, 20.0f);
        float after = dmg * (1.0f - reduction / 25.0f);
        return target.method_6032() + target.method_6067() <= after;
    }

    /** The stand-off: stop everything, stare at the player, play the countdown. */
    private void beginExecution(HollowConfig c, class_1657 target) {
        executionDone = true;
        // executionDone is set at once, so the stand-off cannot restart while the countdown runs.
        executionCountdown = c.executionCountdownTicks;
        method_5942().method_6340();
        stopTraversal();
        method_18799(method_18798().method_18805(0.0, 1.0, 0.0));   // keep only vertical motion
        setState(HollowState.STARING);
        if (method_37908() instanceof class_3218 server) {
            server.method_60511(null, target.method_23317(), target.method_23318(), target.method_23321(),
                    ModSounds.DEEP_COUNTDOWN, class_3419.field_15251, (float) c.executionVolume, 1.0f);
        }
    }

    /** Holds the stand-off until the countdown ends or the target is gone, then arms the lethal blow. */
    private void tickExecution(HollowConfig c) {
        class_1657 tp = targetUuid != null ? method_37908().method_18470(targetUuid) : null;
        if (!(tp instanceof class_3222 target) || !target.method_5805() || target.method_7325()) {
            // Standing down does not arm the blow. executionDone stays set, so this target gets no
            // new stand-off until forgetTarget.
            executionCountdown = -1;   // target gone — stand down
            return;
        }
        method_5942().method_6340();
        method_18799(method_18798().method_18805(0.0, 1.0, 0.0));   // keep only vertical motion
        // Stare at the target.
        method_5988().method_20248(target.method_23317(), target.method_23320(), target.method_23321());
        faceEntityTo(target);
        // A countdown of N arms after N + 1 ticks.
        if (--executionCountdown < 0) {
            // executionArmed stays set after the blow. Only beginEncounter or forgetTarget clears
            // it, so until then every hit in tickAttack is the 1000-damage strike.
            executionArmed = true;
            lastKnownPos = target.method_19538();
            lastSeenTargetTick = field_6012;   // counts as just seen
            setState(HollowState.HUNTING);     // stop staring before the rush
            if (method_37908() instanceof class_3218 server) {
                // Cosmetic lightning strike as the blow is armed.
                class_1538 bolt = class_1299.field_6112.method_5883(server);
                if (bolt != null) {
                    bolt.method_24203(method_23317(), method_23318(), method_23321());
                    bolt.method_29498(true);   // cosmetic: no fire or damage
                    server.method_8649(bolt);
                }
                if (c.screamOnExecution) triggerAnim(ACTION, "scream");
                HollowSounds.playSnarl(server, method_23317(), method_23318() + method_5751(),
                        method_23321(), c);
            }
        }
    }

    /**
     * The decision cycle: follows a lure if any; otherwise resolves a target, runs stare/flee, and
     * hunts when the target is seen, heard or locked on — else searches the last known position or
     * idles. Also rolls surges and far-off rumbles.
     */
    private void senseAndDecide(HollowConfig c) {
        // This runs once per interval, so every counter it advances counts in whole intervals.
        int interval = c.directorIntervalTicks;

        // A lure bypasses targeting, stare and flee. It stays active until setLuredPos(null).
        if (luredPos != null) {
            lastKnownPos = luredPos;
            setState(HollowState.HUNTING);
            handleTraversalOrWalk(c, interval, luredPos);
            return;
        }

        class_1657 target = resolveTarget(c, interval);
        if (target == null) {
            setState(HollowState.IDLE);
            stopTraversal();
            method_5942().method_6340();
            return;
        }

        // A search that gave up cleared lastKnownPos. A committed hunt re-seeds it from the
        // target.
        if (committedHunt && lastKnownPos == null) {
            lastKnownPos = target.method_19538();  // re-seed after searching out
        }

        double dist = method_5739(target);
        boolean canSee = dist <= c.sightRange && method_6057(target);

        // Stare-down and flee own the cycle while active.
        if (tickSpecialBehaviors(c, target, dist, canSee, interval)) {
            lastTargetHealth = target.method_6032();
            lastTargetPos = target.method_19538();
            externalNoise = false;
            return;
        }

        // Noise within hearing range: sprinting, taking damage, moving through water, breaking blocks.
        boolean heard = false;
        if (dist <= c.hearingRange) {
            if (c.sprintIsNoise && target.method_5624()) heard = true;
            // A health drop of more than 0.01 since the last cycle counts as noise.
            if (c.damageIsNoise && target.method_6032() < lastTargetHealth - 0.01f) heard = true;
            if (c.waterIsNoise && target.method_5799() && lastTargetPos != null) {
                double dx = target.method_23317() - lastTargetPos.field_1352;
                double dz = target.method_23321() - lastTargetPos.field_1350;
                // Water noise needs more than waterNoiseDistance of horizontal movement since the
                // last cycle.
                if (Math.sqrt(dx * dx + dz * dz) > c.waterNoiseDistance) heard = true;
            }
            if (c.blockBreakIsNoise && externalNoise) heard = true;
        }
        // Overheard block breaks are cleared every cycle, even out of hearing range, so they never
        // carry over.
        externalNoise = false;

        if (canSee) lastSeenTargetTick = field_6012;
        boolean recentlySeen = (field_6012 - lastSeenTargetTick) <= c.chaseTrackTicks;
        // && binds tighter than ||, so this reads recentlySeen || (committedHunt && dist <=
        // loseTargetRange). A committed hunt keeps its lock at any age while the target is inside
        // loseTargetRange.
        boolean lockOn = recentlySeen || committedHunt && dist <= c.loseTargetRange;
        boolean refreshed = canSee || heard || lockOn;

        if (refreshed) {
            class_243 goalPos = target.method_19538();
            // Predictive steering: aim near where the player is going. Only while seen.
            if (c.chasePredictTicks > 0 && canSee && dist > 8.0) {
                class_243 v = target.method_18798();
                goalPos = goalPos.method_1031(v.field_1352 * c.chasePredictTicks, 0,
                        v.field_1350 * c.chasePredictTicks);
            }
            lastKnownPos = goalPos;
            searchTicks = 0;
            setState(HollowState.HUNTING);
        } else if (lastKnownPos != null) {
            setState(HollowState.SEARCHING);
        } else {
            setState(HollowState.IDLE);
        }
        // lastKnownPos may be null here, which stops traversal and navigation.
        handleTraversalOrWalk(c, interval, lastKnownPos);

        maybeSurge(c, canSee, dist);

        // Occasional distant rumble while far from the target.
        if (dist > c.zoneNearingRange && field_5974.method_43058() < c.farRumbleChance
                && method_37908() instanceof class_3218 sLevel) {
            HollowSounds.playRumble(sLevel, method_23317(), method_23318(), method_23321(), c);
        }

        lastTargetHealth = target.method_6032();
        lastTargetPos = target.method_19538();
    }

    // ---- special behaviors ---------------------------------------------------

    /**
     * Stare-down and flee.
     *
     * <ul>
     *   <li>{@link HollowState#FLEEING} — keeps fleeing until the flee time runs out, then hunts.</li>
     *   <li>{@link HollowState#STARING} — stands still, looks at the player, and counts down the
     *       stare; then flees.</li>
     *   <li>Aim trigger — counts aiming time while the player looks at it from beyond
     *       {@code stareMinDistance} and starts a stare once {@code stareAimTicks} is reached.</li>
     * </ul>
     *
     * @return {@code true} if the caller should skip the rest of the decision cycle
     */
    private boolean tickSpecialBehaviors(HollowConfig c, class_1657 target, double dist, boolean canSeePlayer, int interval) {
        if (state == HollowState.FLEEING) {
            continueFlee(c, target, interval);
            return true;
        }
        if (state == HollowState.STARING) {
            method_5942().method_6340();
            method_5988().method_20248(target.method_23317(), target.method_23320(), target.method_23321());
            method_18799(method_18798().method_18805(0.0, 1.0, 0.0));
            // This runs once per cycle, so the stare drains by the interval.
            stareTicks -= interval;
            if (stareTicks <= 0) {
                beginFlee(c, target);
            }
            return true;
        }
        // Aim trigger — looked at from far enough, outside the cooldown
        boolean looking = c.stareDownEnabled
                && field_6012 >= stareReadyTick
                && dist > c.stareMinDistance
                && canSeePlayer
                && playerAimingAtMe(target, c);
        if (looking) {
            // Aim time builds only over consecutive cycles. Any cycle without aiming resets it.
            aimTicks += interval;
            if (aimTicks >= c.stareAimTicks) {
                beginStare(c, target);
                return true;
            }
        } else {
            aimTicks = 0;
        }
        return false;
    }

    private boolean playerAimingAtMe(class_1657 target, HollowConfig c) {
        class_243 eye = target.method_33571();
        class_243 look = target.method_5828(1f);
        class_243 toMe = new class_243(method_23317(), method_23318() + method_17682() * 0.5, method_23321()).method_1020(eye);
        if (toMe.method_1027() < 1.0e-4) return false;
        return toMe.method_1029().method_1026(look) > c.stareAimDot;
    }

    private void beginStare(HollowConfig c, class_1657 target) {
        setState(HollowState.STARING);
        aimTicks = 0;
        stareTicks = class_3532.method_15395(field_5974, c.stareMinTicks, c.stareMaxTicks);
        method_5942().method_6340();
        stopTraversal();
        method_5988().method_20248(target.method_23317(), target.method_23320(), target.method_23321());
    }

    private void beginFlee(HollowConfig c, class_1657 target) {
        setState(HollowState.FLEEING);
        fleeCountdown = c.fleeTicks;
        // The cooldown starts when the flee ends, not when it begins.
        stareReadyTick = field_6012 + c.fleeTicks + c.stareCooldownTicks;
        stopTraversal();
        fleeGoal = pickFleeGoal(c, target);
        method_5942().method_6337(fleeGoal.field_1352, fleeGoal.field_1351, fleeGoal.field_1350, c.fleeSpeed);
    }

    private void continueFlee(HollowConfig c, class_1657 target, int interval) {
        fleeCountdown -= interval;
        if (fleeCountdown <= 0) {
            fleeGoal = null;
            lastKnownPos = target.method_19538();
            lastSeenTargetTick = field_6012;
            setState(HollowState.HUNTING);
            return;
        }
        // A new flee point is picked when navigation ends or within 2 blocks of it (4.0 is
        // squared).
        if (fleeGoal == null || method_5942().method_6357() || method_5707(fleeGoal) < 4.0) {
            fleeGoal = pickFleeGoal(c, target);
        }
        method_5942().method_6337(fleeGoal.field_1352, fleeGoal.field_1351, fleeGoal.field_1350, c.fleeSpeed);
        method_5988().method_20248(fleeGoal.field_1352, method_23320(), fleeGoal.field_1350);
    }

    private class_243 pickFleeGoal(HollowConfig c, class_1657 target) {
        // Directly away from the player, with a random lateral spread so paths diverge.
        double ax = method_23317() - target.method_23317();
        double az = method_23321() - target.method_23321();
        double len = Math.sqrt(ax * ax + az * az);
        // A Hollow standing on the player has no away direction, so it picks a random one.
        if (len < 0.001) {
            double a = field_5974.method_43058() * Math.PI * 2;
            ax = Math.cos(a); az = Math.sin(a); len = 1.0;
        }
        ax /= len; az /= len;
        // Rotate the flee direction by up to ±0.4 rad for divergent paths
        double spread = (field_5974.method_43058() - 0.5) * 0.8;
        double cos = Math.cos(spread), sin = Math.sin(spread);
        double rx = ax * cos - az * sin;
        double rz = ax * sin + az * cos;
        return new class_243(
                method_23317() + rx * c.fleeDistance,
                method_23318(),
                method_23321() + rz * c.fleeDistance);
    }

    // ---- torch assassin ------------------------------------------------------

    /**
     * Periodically scans for torches within {@code torchAssassinRadius} and adds each found torch
     * to the in-flux map for a flickering delay before {@link HollowGrief#extinguishTorch} is called.
     * The flicker map is ticked every call so the visual effect is smooth even when the scan
     * interval is long.
     */
    private void tickTorchAssassin(HollowConfig c) {
        if (!c.torchAssassinEnabled || !(method_37908() instanceof class_3218 server)) return;
        // Honour the mobGriefing gameRule: don't even flicker torches when griefing is forbidden.
        if (!HollowGrief.mobGriefingAllowed(server)) {
            // Pending flickers are dropped when griefing is off, so no torch goes out later once
            // griefing is switched back on.
            if (!extinguishing.isEmpty()) extinguishing.clear();
            return;
        }

        // Tick in-flux torches — a smoke puff every 3 ticks, then extinguish
        if (!extinguishing.isEmpty()) {
            Iterator<Map.Entry<class_2338, Integer>> it = extinguishing.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<class_2338, Integer> e = it.next();
                class_2338 p = e.getKey();
                // A torch that was removed or changed while flickering is dropped without being
                // extinguished.
                if (!HollowGrief.isTorch(server.method_8320(p))) { it.remove(); continue; }
                int left = e.getValue() - 1;
                if (left <= 0) {
                    HollowGrief.extinguishTorch(server, p, c);
                    it.remove();
                } else {
                    e.setValue(left);
                    // The puff fires when the remaining count is a multiple of 3. For example, 12
                    // flicker ticks puff at 9, 6 and 3 left, then extinguish on reaching 0.
                    if (left % 3 == 0) { // flicker smoke puff on every 3rd tick
                        server.method_14199(class_2398.field_11251,
                                p.method_10263() + 0.5, p.method_10264() + 0.6, p.method_10260() + 0.5,
                                2, 0.05, 0.05, 0.05, 0.00);
                    }
                }
            }
        }

        // Periodic scan for new torches
        if (++torchScanCounter < c.torchAssassinScanInterval) return;
        torchScanCounter = 0;
        scanForTorches(server, c);
    }

    private void scanForTorches(class_3218 server, HollowConfig c) {
        // The scan runs over a cube of side 2r + 1, filtered to the sphere by rSq. For example,
        // radius 6.5 gives r = 7, so 15³ = 3375 cells are visited unless torchAssassinMaxPerScan
        // stops the loops early.
        int r = class_3532.method_15384(c.torchAssassinRadius);
        double rSq = c.torchAssassinRadius * c.torchAssassinRadius;
        class_2338 center = method_24515();
        class_2338.class_2339 m = new class_2338.class_2339();
        int added = 0;
        // Every loop level checks the per-scan cap, so the scan stops as soon as it is reached.
        for (int dx = -r; dx <= r && added < c.torchAssassinMaxPerScan; dx++) {
            for (int dy = -r; dy <= r && added < c.torchAssassinMaxPerScan; dy++) {
                for (int dz = -r; dz <= r && added < c.torchAssassinMaxPerScan; dz++) {
                    if (dx * dx + dy * dy + dz * dz > rSq) continue;
                    m.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    if (extinguishing.containsKey(m)) continue; // already flickering
                    if (HollowGrief.isTorch(server.method_8320(m))) {
                        // The mutable cursor m keeps moving through the scan. The key stored is
                        // the method_10062 result, not m itself.
                        extinguishing.put(m.method_10062(), c.torchAssassinFlickerTicks);
                        added++;
                    }
                }
            }
        }
    }

    /**
     * Walks with vanilla navigation when the goal is reachable and the Hollow isn't stuck; otherwise
     * hands the cycle to {@link #traverseObstacles}, falling back to a direct navigation move.
     */
    private void handleTraversalOrWalk(HollowConfig c, int interval, @Nullable class_243 goal) {
        if (goal == null) {
            stopTraversal();
            method_5942().method_6340();
            resetStuck();
            return;
        }
        // Look toward the goal.
        method_5988().method_20248(goal.field_1352, goal.field_1351 + method_5751(), goal.field_1350);

        // Climbing is driven from the main tick.
        if (isClimbing()) return;

        boolean arrived = method_5707(goal) <= c.reachedRadius * c.reachedRadius;
        // The stuck check advances only while not yet arrived, once per cycle.
        boolean stalled = !arrived && updateStuck(c);
        boolean reachable = pathReachable(goal);

        if (reachable && !stalled) {
            stopTraversal();
            moveTowardsKnowledge(c, interval, goal);
            return;
        }

        // When no traversal action applies, it falls back to direct navigation at chase or surge
        // pace.
        if (traverseObstacles(c, interval, goal)) return;
        stopTraversal();
        double speed = surgeTicks > 0 ? c.surgeSpeedModifier : chaseSpeed(c);
        method_5942().method_6337(goal.field_1352, goal.field_1351, goal.field_1350, speed);
    }

    /** Detects when the Hollow has stopped making horizontal progress. */
    private boolean updateStuck(HollowConfig c) {
        class_243 now = method_19538();
        if (lastCheckPos != null) {
            double dx = now.field_1352 - lastCheckPos.field_1352;
            double dz = now.field_1350 - lastCheckPos.field_1350;
            // Uses squared horizontal distance. For example, threshold 0.5 and
            // stuckChecksBeforeDig 3 mean three cycles in a row moving less than 0.5 blocks.
            if (dx * dx + dz * dz < c.stuckMoveThreshold * c.stuckMoveThreshold) {
                stuckChecks++;
            } else {
                stuckChecks = 0;
            }
        }
        lastCheckPos = now;
        return stuckChecks >= c.stuckChecksBeforeDig;
    }

    private void resetStuck() {
        stuckChecks = 0;
        lastCheckPos = null;
    }

    private void stopTraversal() {
        clearMining();
        pillaring = false;
        // Stopping here is not a failure, so no climb cooldown is set.
        stopClimb(HollowConfig.get(), false);
    }

    /** Whether the vanilla nav reaches {@code goal}, i.e. walking is the right move this cycle. */
    private boolean pathReachable(class_243 goal) {
        class_2338 goalPos = class_2338.method_49638(goal);
        class_11 path = method_5942().method_6348(goalPos, 0);
        if (path == null || !path.method_21655()) return false;
        class_9 end = path.method_45();
        if (end == null) return false;
        // Reachable if the path ends within 2 blocks of the goal.
        return end.method_22879().method_10262(goalPos) <= 4.0;
    }

    // ---- searching / movement ------------------------------------------------

    private void moveTowardsKnowledge(HollowConfig c, int interval, class_243 goal) {
        double speed;
        if (surgeTicks > 0) {
            speed = c.surgeSpeedModifier;
        } else if (state == HollowState.HUNTING) {
            speed = chaseSpeed(c);
            // Catch-up: past catchupRange the pace climbs toward catchupSpeed.
            double d = Math.sqrt(method_5707(goal));
            // Past chaseCatchupRange the pace blends toward chaseCatchupSpeed, reaching it at
            // chaseCatchupFullRange. For example, 16 and 32 at a distance of 24 give t = 0.5.
            if (c.chaseCatchupEnabled && d > c.chaseCatchupRange) {
                double t = class_3532.method_15350(
                        (d - c.chaseCatchupRange) / (c.chaseCatchupFullRange - c.chaseCatchupRange),
                        0, 1);
                speed = class_3532.method_16436(t, speed, c.chaseCatchupSpeed);
            }
        } else {
            speed = c.searchSpeedModifier;
        }

        if (method_5707(goal) > c.reachedRadius * c.reachedRadius) {
            method_5942().method_6337(goal.field_1352, goal.field_1351, goal.field_1350, speed);
            return;
        }

        // At the goal while searching: wander around it, then give up.
        if (state == HollowState.SEARCHING) {
            searchTicks += interval;
            if (method_5942().method_6357()) {
                double a = field_5974.method_43058() * Math.PI * 2;
                double r = field_5974.method_43058() * c.searchWanderRadius;
                double sx = goal.field_1352 + Math.cos(a) * r;
                double sz = goal.field_1350 + Math.sin(a) * r;
                method_5942().method_6337(sx, goal.field_1351, sz, c.searchSpeedModifier);
            }
            // After searchGiveUpTicks at the goal, the Hollow forgets it and goes idle. A
            // committed hunt re-seeds it next cycle.
            if (searchTicks > c.searchGiveUpTicks) {
                lastKnownPos = null;
                searchTicks = 0;
                setState(HollowState.IDLE);
                method_5942().method_6340();
            }
        }
    }

    // ---- traversal + block breaking ------------------------------------------

    /**
     * Getting around when the direct route is closed: optionally walls the goal in, then applies
     * the single action chosen by {@link #planTraversal} — mine, bridge, pillar, climb, or path to
     * a climbable wall.
     *
     * @return {@code true} if an action was taken this cycle
     */
    private boolean traverseObstacles(HollowConfig c, int interval, class_243 goal) {
        if (!(method_37908() instanceof class_3218 server)) return false;

        // mobGriefing off: never alter the world.
        if (!HollowGrief.mobGriefingAllowed(server)) {
            clearMining();
            return false;
        }

        // Walling runs before the plan, on its own random chance.
        if (c.wallUpExits) maybeWallUp(c, server, goal);

        TraverseAction action = planTraversal(c, goal);
        switch (action.type()) {
            case MINE :
                pillaring = false;
                return tickMine(c, interval, server, action.pos());
            case BUILD :
                clearMining();
                pillaring = false;
                setState(HollowState.BUILDING);
                // Place on the walked path (bridge a gap).
                return HollowGrief.tryPlace(server, action.pos(), HollowGrief.placeBlockState());
            case PILLAR :
                clearMining();
                if (!pillaring) {
                    pillaring = true;
                    pillarStallTicks = 0;
                    pillarRefY = method_23318();
                }
                // Navigation stays idle while tickPillar drives the jumps.
                method_5942().method_6340();      // we drive the jump + place cycle
                setState(HollowState.BUILDING);
                return true;
            case CLIMB :
                beginClimb();
                setState(HollowState.HUNTING);
                return true;
            case SEEK_WALL :
                // Path to the nearest climbable wall.
                clearMining();
                pillaring = false;
                class_2338 w = action.pos();
                method_5942().method_6337(w.method_10263() + 0.5, w.method_10264(), w.method_10260() + 0.5,
                        chaseSpeed(c));
                setState(HollowState.HUNTING);
                return true;
            default :
                stopTraversal();
                return false;
        }
    }

    /** Drives one pillar-jump step per call: jump, then place a block under the feet on the way down. */
    private void tickPillar(HollowConfig c) {
        if (!(method_37908() instanceof class_3218 server)) { pillaring = false; return; }
        if (!HollowGrief.mobGriefingAllowed(server)) { pillaring = false; return; } // can't place ⇒ can't pillar
        // Reached the goal's height — hand back to ordinary movement.
        if (lastKnownPos != null && method_23318() >= lastKnownPos.field_1351 - 0.1) {
            pillaring = false;
            pillarStallTicks = 0;
            return;
        }

        // Stall detection: a pillar that keeps failing to gain height stops and goes on cooldown.
        if (method_23318() > pillarRefY + 0.5) {
            pillarRefY = method_23318();
            pillarStallTicks = 0;
        } else if (++pillarStallTicks > c.pillarStallTicks) {
            pillaring = false;
            pillarStallTicks = 0;
            pillarBlockedUntilTick = field_6012 + c.pillarCooldownTicks;
            return;
        }

        if (method_24828()) {
            // On the ground: jump, keeping a fifth of the horizontal drift.
            class_243 dm = method_18798();
            // Jump, keeping 20% of the horizontal drift so the Hollow stays over its column.
            method_18800(dm.field_1352 * 0.2, c.pillarJumpVelocity, dm.field_1350 * 0.2);
            field_6007 = true;
            if (c.jumpAnimEnabled) triggerAnim(ACTION, "jump");
            return;
        }
        // Falling back from the apex: place a block under the feet.
        if (method_18798().field_1351 <= 0.0) {
            class_2338 below = method_24515().method_10074();
            HollowGrief.tryPlace(server, below, HollowGrief.placeBlockState());
        }
    }

    /**
     * Advances (or starts) mining {@code pos}, showing the crack stage to clients; on completion
     * the block is broken.
     * @return {@code true} if this tick was spent on the mining action, {@code false} if bailed.
     */
    private boolean tickMine(HollowConfig c, int interval, class_3218 server, class_2338 pos) {
        // The local block state shadows the HollowState field named state. The setState call below
        // still updates the field.
        class_2680 state = server.method_8320(pos);
        // Not breakable: drop any dig in progress.
        if (!HollowGrief.canBreak(server, pos, state)) {
            clearMining();
            return false;
        }

        setState(HollowState.MINING);
        // A new block restarts progress and erases the old crack first.
        if (!pos.equals(mineTarget)) {
            clearMining();
            mineTarget = pos.method_10062();
            mineProgress = 0;
            mineTotal = computeBreakTicks(c, server, pos, state);
        }

        // tickMine runs once per decision cycle, so progress advances by the whole interval.
        // Math.max(1, …) keeps a zero interval from stalling the dig forever.
        mineProgress += Math.max(1, interval);
        // The crack stage is progress * 10 / total, clamped to 0..9. The long multiply keeps large
        // progress values from overflowing. For example, 15 of 40 ticks gives 150 / 40 = stage 3.
        int stage = class_3532.method_15340((int) (mineProgress * 10L / Math.max(1, mineTotal)), 0, 9);
        server.method_8517(method_5628(), mineTarget, stage);

        if (mineProgress >= mineTotal) {
            HollowGrief.tryBreak(server, method_5628(), mineTarget);
            // Slam if the target is standing near the opening.
            class_1657 mt = targetUuid != null ? method_37908().method_18470(targetUuid) : null;
            double slamRange = c.attackReach + 2.0;
            // The slam needs the target within attackReach + 2 blocks, compared squared.
            if (mt != null && method_5858(mt) <= slamRange * slamRange) {
                triggerAnim(ACTION, "slam");
            }
            mineTarget = null;
            mineProgress = 0;
            mineTotal = 0;
        }
        return true;
    }

    /**
     * Break-time budget for {@code pos} from the config knobs: hardness × ticks-per-hardness,
     * scaled by a random jitter, then clamped to the configured min/max.
     */
    private int computeBreakTicks(HollowConfig c, class_3218 level, class_2338 pos, class_2680 state) {
        float hardness = state.method_26214(level, pos);
        // Hardness is floored at 0.1 so instant blocks still take time. For example, 30 ticks per
        // hardness × 1.5 × jitter 1.2 gives 54, then the clamp applies.
        double base = c.breakTicksPerHardness * Math.max(hardness, 0.1);
        double jitter = HollowSounds.randRange(field_5974, c.breakTimeJitterMin, c.breakTimeJitterMax);
        int t = (int) Math.round(base * jitter);
        return class_3532.method_15340(t, c.minBreakTicks, c.maxBreakTicks);
    }

    private void clearMining() {
        if (mineTarget != null && method_37908() instanceof class_3218 server) {
            server.method_8517(method_5628(), mineTarget, -1); // erase the crack overlay
        }
        mineTarget = null;
        mineProgress = 0;
        mineTotal = 0;
    }

    /**
     * Picks the single traversal action for this cycle:
     *
     * <ul>
     *   <li>Goal below on the same column: dig the floor.</li>
     *   <li>Goal above on the same column: dig the ceiling, else climb, seek a wall, or pillar.</li>
     *   <li>Otherwise: climb if possible, dig through blocks in the way, or bridge a gap ahead.</li>
     * </ul>
     */
    private TraverseAction planTraversal(HollowConfig c, class_243 goal) {
        class_2338 self = method_24515();
        // At least one body cell is probed even if tunnelHeightCells is 0.
        int bodyCells = Math.max(1, c.tunnelHeightCells);

        int dx = class_3532.method_15357(goal.field_1352) - self.method_10263();
        int dy = class_3532.method_15357(goal.field_1351) - self.method_10264();
        int dz = class_3532.method_15357(goal.field_1350) - self.method_10260();

        // Aligned on the goal's column (within one block).
        boolean aligned = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
        // Building (bridges, pillars) only within griefEngageRange of the goal horizontally.
        double bhdx = goal.field_1352 - (self.method_10263() + 0.5);
        double bhdz = goal.field_1350 - (self.method_10260() + 0.5);
        boolean canBuild = (bhdx * bhdx + bhdz * bhdz)
                <= (c.griefEngageRange * c.griefEngageRange);

        // Goal below on this column: dig a solid floor. With an open floor it just drops.
        if (dy <= -1 && aligned) {
            // Goal below: dig down.
            if (!passable(self.method_10074())) {
                return new TraverseAction(ActionType.MINE, self.method_10074());
            }
            return TraverseAction.NONE;
        }
        if (dy >= 1 && aligned) {
            // Goal above: clear the cell over the head first.
            int headCells = Math.max(1, class_3532.method_15386(method_17682())); // ceil(height)
            class_2338 ceiling = self.method_10086(headCells);
            if (!passable(ceiling)) {
                return new TraverseAction(ActionType.MINE, ceiling);
            }
            // Prefer scaling a wall; then walking to one; pillar only as a last option.
            if (canClimbTowards(c, goal)) {
                return new TraverseAction(ActionType.CLIMB, self);
            }
            // The wall seek is gated by buildAsLastResort, and leads somewhere only when climbing is on.
            if (c.buildAsLastResort && c.climbEnabled) {
                class_2338 wallSpot = findClimbableWall(c);
                if (wallSpot != null) return new TraverseAction(ActionType.SEEK_WALL, wallSpot);
            }
            // A pillar needs buildStairs, the build range and an expired pillar cooldown.
            if (c.buildStairs && canBuild && field_6012 >= pillarBlockedUntilTick) {
                return new TraverseAction(ActionType.PILLAR, self);
            }
            return TraverseAction.NONE;
        }

        if (canClimbTowards(c, goal)) {
            return new TraverseAction(ActionType.CLIMB, self);
        }

        // Horizontal probe along the goal's dominant axis.
        class_2350 hdir = Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_2338 feet = self.method_10093(hdir);
        class_2338 floor = feet.method_10074();
        for (int i = 0; i < bodyCells; i++) {
            class_2338 cell = feet.method_10086(i);
            if (!passable(cell)) return new TraverseAction(ActionType.MINE, cell);
        }
        if (!passable(floor)) {
            // Solid floor ahead: nothing to do here.
            return TraverseAction.NONE;
        }
        // Gap ahead: drop into it when the goal is lower, otherwise bridge it.
        if (dy <= -1) return TraverseAction.NONE;
        if (c.buildBridges && canBuild) {
            return new TraverseAction(ActionType.BUILD, floor);
        }
        return TraverseAction.NONE;
    }

    /** Conditions for latching onto a wall this cycle (climb). */
    private boolean canClimbTowards(HollowConfig c, class_243 goal) {
        if (!c.climbEnabled || field_6012 < climbBlockedUntilTick) return false;
        // Climbing needs the goal at least climbMinRise above and within climbEngageRange
        // horizontally.
        if (goal.field_1351 - method_23318() < c.climbMinRise) return false;
        double dx = goal.field_1352 - method_23317();
        double dz = goal.field_1350 - method_23321();
        if (dx * dx + dz * dz > c.climbEngageRange * c.climbEngageRange) return false;
        return climbWallDir(goal) != null;  // a wall is actually beside it
    }

    /**
     * Nearest wall spot within {@code climbSeekRange}: a standable cell (solid floor, two clear
     * cells) with a full-height solid face beside it. Cached for 20 ticks between searches.
     */
    @Nullable
    private class_2338 findClimbableWall(HollowConfig c) {
        // Results, including null, are reused for 20 ticks.
        if (field_6012 < wallSeekNextTick) return cachedWallSpot;
        wallSeekNextTick = field_6012 + 20;
        cachedWallSpot = null;
        int max = class_3532.method_15384(c.climbSeekRange);
        class_2338 self = method_24515();
        // Each ring checks only the straight cell per direction and one diagonal cell r to its
        // side, not the whole ring.
        for (int r = 1; r <= max && cachedWallSpot == null; r++) {
            for (class_2350 d : class_2350.class_2353.field_11062) {
                class_2338 straight = self.method_10079(d, r);
                if (wallSpot(straight)) { cachedWallSpot = straight; break; }
                class_2338 diagonal = straight.method_10079(d.method_10170(), r);
                if (wallSpot(diagonal)) { cachedWallSpot = diagonal; break; }
            }
        }
        return cachedWallSpot;
    }

    private boolean wallSpot(class_2338 stand) {
        // The spot needs two clear cells over a solid floor. The wall face must be solid at both
        // feet and head, which is stricter than isWall.
        if (!passable(stand) || !passable(stand.method_10084()) || passable(stand.method_10074())) return false;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            if (!passable(stand.method_10093(d)) && !passable(stand.method_10084().method_10093(d))) return true;
        }
        return false;
    }

    /** Whether a cell can be walked into without digging. */
    private boolean passable(class_2338 pos) {
        class_2680 s = method_37908().method_8320(pos);
        if (s.method_26215()) return true; // air
        // An empty collision shape counts as passable.
        return s.method_26220(method_37908(), pos).method_1110();
    }

    /**
     * Occasionally places a block in an open or replaceable cell beside the goal, but only where the
     * goal is still left an escape route.
     */
    private void maybeWallUp(HollowConfig c, class_3218 server, class_243 goal) {
        // The wall-up chance is rolled on every traversal cycle.
        if (field_5974.method_43058() >= c.wallUpChance) return;
        class_2338 playerPos = class_2338.method_49638(goal);
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2338 cand = playerPos.method_10093(d);
            class_2680 existing = server.method_8320(cand);
            // Only air or replaceable cells get a block.
            if (!existing.method_26215() && !existing.method_45474()) continue;
            if (!HollowGrief.wouldLeaveEscape(server, cand, playerPos, c.escapeSearchLimit)) continue;
            if (HollowGrief.tryPlace(server, cand, HollowGrief.placeBlockState())) {
                setState(HollowState.BUILDING);
                // At most one block is placed per call.
                return;
            }
        }
    }

    // ---- surge ---------------------------------------------------------------

    /** Occasionally starts a burst of speed, with a snarl and optional scream. */
    private void maybeSurge(HollowConfig c, boolean canSee, double dist) {
        if (!c.surgeEnabled || surgeTicks > 0 || surgeCooldown > 0) return;
        if (state != HollowState.HUNTING || !canSee) return;
        // A surge needs a seen target between surgeMinDistance and surgeMaxDistance, and no surge
        // or cooldown running.
        if (dist < c.surgeMinDistance || dist > c.surgeMaxDistance) return;
        if (field_5974.method_43058() < c.surgeChance) {
            surgeTicks = c.surgeDurationTicks;
            surgeCooldown = c.surgeCooldownTicks;
            if (method_37908() instanceof class_3218 server) {
                HollowSounds.playSnarl(server, method_23317(), method_23318() + method_5751(), method_23321(), c);
                if (c.screamOnSurge) triggerAnim(ACTION, "scream");
            }
        }
    }

    // ---- target selection ----------------------------------------------------

    /** Drops a lost target and acquires the nearest eligible player in range. */
    @Nullable
    private class_1657 resolveTarget(HollowConfig c, int interval) {
        class_1657 target = targetUuid != null ? method_37908().method_18470(targetUuid) : null;
        if (target != null && (!target.method_5805() || target.method_7325())) target = null;

        if (target != null) {
            double dist = method_5739(target);
            if (dist > c.loseTargetRange) {
                loseTicks += interval;
                // Seconds are converted at 20 ticks each and counted in interval steps. For
                // example, 10 s is 200 ticks.
                if (loseTicks > c.loseTargetSeconds * 20.0) {
                    forgetTarget();
                    target = null;
                }
            } else {
                loseTicks = 0;
            }
        } else {
            // With no living target, all encounter state is wiped, including committedHunt.
            forgetTarget();
        }

        if (target == null) {
            class_1657 found = findNearestPlayer(c.targetAcquireRange);
            if (found != null) {
                targetUuid = found.method_5667();
                lastKnownPos = found.method_19538();
                // Seed tactics so the first cycle isn't read as noise.
                lastTargetPos = found.method_19538();
                lastTargetHealth = found.method_6032();
                loseTicks = 0;
                target = found;
            }
        }
        return target;
    }

    /**
     * Whether the encounter's target is gone: dead, offline, spectating, or beyond
     * {@code encounterAbortDistance}. No target at all doesn't count.
     */
    private boolean encounterTargetLost(HollowConfig c) {
        // With no target, the regular lost-target path in resolveTarget applies instead.
        if (targetUuid == null) return false;       // forgotten: the standard lost-target path handles it
        class_1657 p = method_37908().method_18470(targetUuid);
        if (p == null || !p.method_5805() || p.method_7325()) return true;   // died / disconnected
        return method_5858(p) > c.encounterAbortDistance * c.encounterAbortDistance;
    }

    private void forgetTarget() {
        targetUuid = null;
        lastKnownPos = null;
        lastTargetPos = null;
        loseTicks = 0;
        searchTicks = 0;
        committedHunt = false;
        encounterChaseSpeed = -1;
        executionCountdown = -1;
        executionArmed = false;
        executionDone = false;      // a fresh acquisition gets a fresh stand-off
        stopTraversal();
        resetStuck();
    }

    /** This Hollow's chase pace for the current encounter, rolled once between the configured min/max. */
    private double chaseSpeed(HollowConfig c) {
        // A value of 0 or less means not rolled yet. The pace is rolled once and kept until
        // forgetTarget or beginEncounter.
        if (encounterChaseSpeed <= 0) {
            encounterChaseSpeed = HollowSounds.randRange(field_5974, c.chaseSpeedMin, c.chaseSpeedMax);
        }
        return encounterChaseSpeed;
    }

    @Nullable
    private class_1657 findNearestPlayer(double range) {
        class_1657 best = null;
        // The strict < keeps the first of equally near players and excludes a player exactly at
        // range.
        double bestSq = range * range;
        for (class_1657 p : method_37908().method_18456()) {
            if (!p.method_5805() || p.method_7325()) continue;
            double d = method_5858(p);
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    // ---- animation (GeckoLib) ------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Movement loops blend over 4 ticks. The other two controllers play only what is
        // triggered.
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        // Jumpscare on its own controller, at the configured speed.
        controllers.add(new AnimationController<>(this, SCARE, 0, s -> PlayState.STOP)
                .triggerableAnim("jumpscare", JUMPSCARE_ANIM)
                .setAnimationSpeedHandler(entity -> HollowConfig.get().jumpscareAnimSpeed));
        controllers.add(new AnimationController<>(this, ACTION, 0, s -> PlayState.STOP)
                .triggerableAnim("mine", MINE_ANIM)
                .triggerableAnim("scream", SCREAM_ANIM)
                .triggerableAnim("spawn", SPAWN_ANIM)
                .triggerableAnim("attack", ATTACK_ANIM)
                .triggerableAnim("slam", SLAM_ANIM)
                .triggerableAnim("hurt", HURT_ANIM)
                .triggerableAnim("jump", JUMP_ANIM)
                .triggerableAnim("land", LAND_ANIM)
                .triggerableAnim("death", DEATH_ANIM));
    }

    /** Picks a looping movement/idle animation from server-synced state. */
    private PlayState movementPredicate(AnimationState<HollowEntity> state) {
        // Wall-climbing reads as a synced boolean.
        if (isClimbing()) return state.setAndContinue(CLIMB_ANIM);
        // Only synced data is read here: the climbing flag, the pose, the forced-low flag and the
        // synced state.
        boolean moving = state.isMoving();
        // Swimming reads as a synced pose, not the hunt state.
        if (isSwimmingPose()) return state.setAndContinue(moving ? SWIM_ANIM : SWIM_IDLE_ANIM);
        HollowState s = getState();
        // Crawling reads as a synced pose; the hunt-state branches below must not override it.
        if (isCrawling()) {
            if (s == HollowState.MINING) return state.setAndContinue(MINE_TUNNEL_ANIM);
            if (moving) return state.setAndContinue(CRAWL_ANIM);
            // Stopped: keep the crawl loop when forced low or building; otherwise idle.
            if (isForcedLow() || s == HollowState.MINING || s == HollowState.BUILDING) {
                return state.setAndContinue(CRAWL_ANIM);
            }
            return state.setAndContinue(IDLE_ANIM);
        }
        if (s == HollowState.BUILDING) return state.setAndContinue(BUILD_ANIM);
        if (moving) {
            if (s == HollowState.HUNTING || s == HollowState.FLEEING) return state.setAndContinue(RUN_ANIM);
            if (s == HollowState.STALKING) return state.setAndContinue(STALK_ANIM);
            return state.setAndContinue(WALK_ANIM);
        }
        if (s == HollowState.SEARCHING) return state.setAndContinue(LOOK_AROUND_ANIM);
        return state.setAndContinue(IDLE_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    // ---- persistence ---------------------------------------------------------

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // Only the target, the last known position, the state and the lifetime are written. Mode
        // flags, countdowns and committedHunt start at their defaults after loading, and the
        // modes' no-gravity and invulnerability are cleared there.
        if (targetUuid != null) tag.method_25927("HollowTarget", targetUuid);
        if (lastKnownPos != null) {
            tag.method_10549("LkpX", lastKnownPos.field_1352);
            tag.method_10549("LkpY", lastKnownPos.field_1351);
            tag.method_10549("LkpZ", lastKnownPos.field_1350);
            tag.method_10556("HasLkp", true);
        }
        tag.method_10569("HollowState", state.id());
        tag.method_10569("HollowLifetime", lifetimeTicks);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        method_5875(false);
        method_5684(false);
        if (tag.method_25928("HollowTarget")) targetUuid = tag.method_25926("HollowTarget");
        if (tag.method_10577("HasLkp")) {
            lastKnownPos = new class_243(tag.method_10574("LkpX"), tag.method_10574("LkpY"), tag.method_10574("LkpZ"));
        }
        setState(HollowState.byId(tag.method_10550("HollowState")));
        // Older tags without a lifetime keep -1, meaning no lifetime.
        if (tag.method_10545("HollowLifetime")) lifetimeTicks = tag.method_10550("HollowLifetime");
    }
}
