/*
 * Holds every tunable of the mod as a public field with its default, and loads them from a
 * pretty-printed JSON file through Gson. load() builds a fresh default instance and, when the file
 * exists, lets Gson overwrite it from the file; when the file is absent, load() writes the
 * defaults out instead. Either way it then publishes the result in the static volatile instance.
 * get() returns that instance and calls load() the first time it finds none. A reference kept from
 * an earlier get() still holds the old values after a later load(), because load() swaps in a new
 * object instead of changing the old one.
 */
package com.taltezo.thehollow.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.taltezo.thehollow.TheHollow;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All tunables of the mod, read from {@code config/thehollow.json} under the working directory.
 * Every field is a JSON key; a key missing from the file keeps the default written here. Fields
 * are grouped by the feature that reads them: the Hollow itself first, then the directors in the
 * order TheHollow registers them. Distances are in blocks, durations in ticks (20 per second)
 * unless the name says seconds or days.
 */
public final class HollowConfig {

    /**
     * Logs under the mod id, so config problems appear with the rest of the mod's output; load()
     * uses it only for read and write failures.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TheHollow.MOD_ID);
    /**
     * One Gson serves both reading and writing. Pretty printing puts one key per line in the
     * written file, so it can be edited by hand. Gson skips static fields by default, so LOGGER,
     * GSON, FILE and instance never become JSON keys.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A relative path, so it resolves against the process working directory: a server started in
     * directory D reads D/config/thehollow.json.
     */
    private static final Path FILE = Path.of("config", "thehollow.json");

    /**
     * The current config, null until the first load() and replaced as a whole by each later one.
     * It is volatile, so a thread calling get() after another thread's load() sees the new object.
     * Gson has finished filling that object before the assignment, so its fields are already
     * complete when it becomes visible.
     */
    private static volatile HollowConfig instance;

    // ---- the Hollow: size and attributes (ModEntities, HollowEntity) ----
    public double hitboxWidth = 0.8;
    /**
     * Together with hitboxWidth this sets the standing box. With eyeHeightFactor read as a
     * fraction of this height, the defaults put the eyes at 2.5 × 0.85 = 2.125 blocks.
     */
    public double hitboxHeight = 2.5;
    public double eyeHeightFactor = 0.85;        // eye height as a fraction of the box height
    public double maxHealth = 100.0;
    public double movementSpeed = 0.3;
    public double attackDamage = 8.0;
    public double armor = 6.0;
    public double knockbackResistance = 0.8;
    public double followRange = 96.0;
    public double stepHeight = 1.0;
    public double waterMovementEfficiency = 0.6;

    // ---- the Hollow: senses and targeting ----
    public int directorIntervalTicks = 5;        // ticks between decision cycles
    public double sightRange = 64.0;
    public double hearingRange = 24.0;
    public boolean sprintIsNoise = true;
    public boolean damageIsNoise = true;
    public boolean waterIsNoise = true;
    public double waterNoiseDistance = 1.0;      // swimming movement per cycle that counts as noise
    public boolean blockBreakIsNoise = true;
    public double targetAcquireRange = 64.0;
    public double loseTargetRange = 80.0;
    /**
     * Measured in seconds, not ticks like most durations here: 15 s is 300 ticks at 20 ticks per
     * second.
     */
    public double loseTargetSeconds = 15.0;
    /**
     * 100 ticks is 5 seconds.
     */
    public int chaseTrackTicks = 100;            // lock-on time after the target was last seen
    public double noPlayerActiveRange = 128.0;
    /**
     * 1200 ticks is 60 seconds.
     */
    public int noPlayerDespawnTicks = 1200;

    // ---- the Hollow: chase and attack ----
    public double chaseSpeedMin = 1.0;           // navigation speed modifiers, rolled per encounter
    public double chaseSpeedMax = 1.3;
    /**
     * By the stated rule, a target moving 0.2 blocks per tick is led by 0.2 × 10 = 2 blocks.
     */
    public int chasePredictTicks = 10;           // lead the seen target by its velocity times this
    public boolean chaseCatchupEnabled = true;
    public double chaseCatchupRange = 16.0;
    public double chaseCatchupFullRange = 32.0;
    public double chaseCatchupSpeed = 1.6;
    public boolean chaseFallDamage = false;
    public int chaseMaxFallDistance = 8;
    public double reachedRadius = 1.5;
    public double attackReach = 2.5;
    public boolean attackRequiresLineOfSight = true;
    public int attackCooldownTicks = 20;
    public double attackKnockback = 0.5;
    public boolean executionEnabled = true;      // stand-off with countdown before a lethal hit
    /**
     * 60 ticks gives a 3-second stand-off.
     */
    public int executionCountdownTicks = 60;
    public double executionVolume = 1.5;
    public boolean screamOnExecution = true;
    public boolean surgeEnabled = true;
    public double surgeMinDistance = 8.0;
    public double surgeMaxDistance = 32.0;
    /**
     * At the default directorIntervalTicks of 5 there are 20 / 5 = 4 decision cycles a second. A
     * 0.1 chance per cycle therefore succeeds on average once in 10 cycles, about 2.5 seconds.
     */
    public double surgeChance = 0.1;             // per decision cycle
    public int surgeDurationTicks = 40;
    /**
     * 300 ticks is 15 seconds between surges.
     */
    public int surgeCooldownTicks = 300;
    public double surgeSpeedModifier = 1.8;
    public boolean screamOnSurge = true;
    public double zoneNearingRange = 32.0;       // far rumbles only beyond this distance
    /**
     * At 4 cycles a second, a 0.03 chance per cycle averages one rumble per roughly 33 cycles,
     * about 8 seconds.
     */
    public double farRumbleChance = 0.03;        // per decision cycle

    // ---- the Hollow: stare-down, flee, search ----
    public boolean stareDownEnabled = true;
    public double stareMinDistance = 8.0;
    /**
     * A dot product of 0.97 between unit vectors corresponds to an angle of about 14 degrees.
     * Raising it toward 1.0 narrows that cone.
     */
    public double stareAimDot = 0.97;            // look-vector dot product that counts as aiming at it
    public int stareAimTicks = 20;
    public int stareMinTicks = 40;
    public int stareMaxTicks = 80;
    /**
     * 600 ticks is 30 seconds.
     */
    public int stareCooldownTicks = 600;
    public int fleeTicks = 100;
    public double fleeDistance = 24.0;
    public double fleeSpeed = 1.4;
    public double searchSpeedModifier = 0.8;
    public double searchWanderRadius = 6.0;
    /**
     * 300 ticks is 15 seconds.
     */
    public int searchGiveUpTicks = 300;
    public double stuckMoveThreshold = 0.5;
    public int stuckChecksBeforeDig = 3;

    // ---- the Hollow: digging, building, climbing ----
    public double griefEngageRange = 16.0;       // builds only this close to the goal
    public int tunnelHeightCells = 3;
    public double breakTicksPerHardness = 30.0;
    public double breakTimeJitterMin = 0.8;
    public double breakTimeJitterMax = 1.2;
    public int minBreakTicks = 10;
    /**
     * 200 ticks is 10 seconds; minBreakTicks of 10 is half a second.
     */
    public int maxBreakTicks = 200;
    public int digIntervalMinTicks = 10;
    public int digIntervalMaxTicks = 20;
    public boolean buildBridges = true;
    public boolean buildStairs = true;           // pillar up by jumping and placing
    public boolean buildAsLastResort = true;     // seek a climbable wall before pillaring
    public double pillarJumpVelocity = 0.42;
    public int pillarStallTicks = 40;
    public int pillarCooldownTicks = 100;        // also blocks climbing after a failed climb
    public boolean jumpAnimEnabled = true;
    public boolean wallUpExits = true;
    public double wallUpChance = 0.05;
    public int escapeSearchLimit = 256;          // flood-fill cells when checking the target keeps a way out
    public boolean climbEnabled = true;
    public double climbMinRise = 2.5;
    public double climbEngageRange = 12.0;
    public double climbSeekRange = 8.0;
    public int climbMaxTicks = 200;
    public int climbStallTicks = 20;
    public int climbLedgeTicks = 5;
    public double climbSlowRange = 4.0;
    public double climbSpeed = 0.3;
    public double climbSpeedNear = 0.15;
    public double climbLedgeBoost = 0.4;
    public boolean suffocationImmune = true;

    // ---- the Hollow: pose, crawl, swim ----
    public int poseCheckIntervalTicks = 5;
    public int poseLookAheadBlocks = 3;
    public double poseLookAheadStepClearance = 0.6;
    public boolean crawlEnabled = true;
    public double crawlHitboxWidth = 0.8;
    public double crawlHitboxHeight = 0.9;
    /**
     * By the stated rule, the crawl eyes sit at 0.9 × 0.7 = 0.63 blocks, and the swim eyes at 0.8
     * × 0.7 = 0.56 blocks.
     */
    public double crawlEyeHeightFactor = 0.7;    // crawl and swim poses
    public double crawlWhenHuntingRange = 4.0;   // crawl at a hunted target this close; 0 = off
    public double swimHitboxWidth = 0.8;
    public double swimHitboxHeight = 0.8;
    public int swimWaterDepth = 2;
    public int swimSurfaceScan = 16;
    public double swimSubmergeDepth = 1.0;
    public double swimDiveRange = 6.0;
    public double swimSpeed = 0.3;
    public double swimAcceleration = 0.2;
    public double swimTrimGain = 0.1;
    public double swimTrimMaxSpeed = 0.1;
    /**
     * At 15 degrees per tick, a half turn of 180 degrees takes 12 ticks.
     */
    public double swimTurnRate = 15.0;           // degrees per tick
    public double landAnimMinFall = 3.0;

    // ---- the Hollow: torch assassin ----
    public boolean torchAssassinEnabled = true;
    public double torchAssassinRadius = 6.5;
    /**
     * Ticks, although the name has no Ticks suffix: 40 ticks is 2 seconds between scans.
     */
    public int torchAssassinScanInterval = 40;
    public int torchAssassinMaxPerScan = 3;
    public int torchAssassinFlickerTicks = 12;
    public double torchAssassinSoundVolume = 0.8;

    // ---- the Hollow: despawn and death ----
    public boolean despawnAtSunrise = true;
    public boolean despawnInPeaceful = true;
    public boolean endEncounterOnTargetLost = true;
    public double encounterAbortDistance = 128.0;
    public double voidDespawnMargin = 32.0;
    public int despawnAnimTicks = 40;
    public boolean screamOnDespawn = true;
    public int deathAnimTicks = 60;

    // ---- block griefing (HollowGrief) ----
    public boolean canBreakBlocks = true;
    public boolean canPlaceBlocks = true;
    /**
     * A namespaced block id kept as text. load() only reads the string, so an id that names no
     * block passes load unnoticed.
     */
    public String placeBlock = "minecraft:cobblestone";
    /**
     * Built as a mutable ArrayList. A breakBlacklist array in the file replaces this whole list
     * rather than adding to it, so a file that lists one id drops every default entry.
     */
    public List<String> breakBlacklist = new ArrayList<>(List.of(
            "minecraft:bedrock", "minecraft:obsidian", "minecraft:crying_obsidian",
            "minecraft:reinforced_deepslate", "minecraft:end_portal_frame", "minecraft:end_portal",
            "minecraft:end_gateway", "minecraft:nether_portal", "minecraft:barrier",
            "minecraft:command_block", "minecraft:chain_command_block",
            "minecraft:repeating_command_block", "minecraft:structure_block", "minecraft:jigsaw",
            "minecraft:spawner", "minecraft:respawn_anchor"));

    // ---- Hollow sounds (HollowSounds) ----
    public boolean huntSoundsEnabled = true;
    public int stepIntervalHuntTicks = 8;
    public int stepIntervalSurgeTicks = 5;
    public double stepVolume = 0.8;
    /**
     * By the stated rule, the default 2.0 reaches 2.0 × 16 = 32 blocks.
     */
    public double digVolume = 2.0;               // also sets the audible range, 16 blocks per 1.0
    public double digCloseSampleRange = 12.0;
    public double digClosePitchMin = 0.8;
    public double digClosePitchMax = 1.0;
    public double digDistantPitchMin = 0.6;
    public double digDistantPitchMax = 0.8;
    public double impactVolume = 1.0;
    public double impactPitchMin = 0.9;
    public double impactPitchMax = 1.1;
    public double snarlVolume = 1.5;
    public double snarlPitchMin = 0.9;
    public double snarlPitchMax = 1.1;
    public boolean spawnCueEnabled = true;
    public int spawnCueVariants = 3;
    public double spawnCueVolume = 2.0;
    public double spawnCuePitchMin = 0.9;
    public double spawnCuePitchMax = 1.1;
    public double farRumbleVolume = 3.0;
    public double farRumblePitchMin = 0.7;
    public double farRumblePitchMax = 0.9;

    // ---- client audio (HollowAudioController, sound instances) ----
    public boolean heartbeatEnabled = true;
    public double heartbeatStartRange = 32.0;
    public double heartbeatMinVolume = 0.2;
    public double heartbeatMaxVolume = 1.0;
    public double heartbeatMinPitch = 0.9;
    public double heartbeatMaxPitch = 1.3;
    public double stalkHeartbeatFloor = 0.5;     // heartbeat strength at least this while stalked
    public boolean breathingEnabled = true;
    public double breathingStartRange = 12.0;
    public double breathingMinVolume = 0.1;
    public double breathingMaxVolume = 0.8;
    public double breathingPitch = 1.0;
    public boolean silenceEnabled = true;
    public double silenceRange = 24.0;
    public double silenceDuckFactor = 0.2;       // world volume while a Hollow hunts close by
    public double silenceFadeSpeed = 0.05;
    public boolean scaredUserEnabled = true;
    public double scaredUserRange = 8.0;
    public double scaredUserVolume = 0.8;
    public double scaredUserPitch = 1.0;

    // ---- shared by the directors (PeriodicSpawner, EventGate) ----
    public int eventGlobalGapTicks = 6000;       // per-player pause between scare events
    public boolean directorLogging = false;
    /**
     * 200 ticks is 10 seconds.
     */
    public int directorLogThrottleTicks = 200;

    // ---- fakeout rumbles (HollowAudioDirector) ----
    public boolean fakeoutEnabled = true;
    public int fakeoutCheckIntervalTicks = 100;
    public double fakeoutSuppressRange = 48.0;
    /**
     * 2400 ticks of calm is 2 minutes, and the 6000-tick cooldown below is 5 minutes.
     */
    public int fakeoutMinCalmTicks = 2400;
    public int fakeoutCooldownTicks = 6000;
    public double fakeoutChance = 0.25;
    public double fakeoutDistance = 20.0;

    // ---- night encounters (HollowDirector, SpawnPlacer, BaseDetector) ----
    public boolean nightSpawnEnabled = true;
    public int directorSpawnIntervalTicks = 20;
    /**
     * Counted in days, not ticks; with the Max field the default spread is 2 to 4 days.
     */
    public int encounterPeriodDaysMin = 2;
    public int encounterPeriodDaysMax = 4;
    public double spawnSuppressRange = 64.0;
    /**
     * Measured in seconds: 60 and 120 s are 1200 and 2400 ticks.
     */
    public int encounterMinSeconds = 60;
    public int encounterMaxSeconds = 120;
    public double encounterCoupledScareChance = 0.3;
    public int encounterCoupledDelayMinTicks = 200;
    public int encounterCoupledDelayMaxTicks = 600;
    public double spawnMinDistance = 35.0;
    /**
     * HollowCommandTest's encounter test expects a start distance between 34 and 71 blocks, one
     * block outside these two defaults on each side.
     */
    public double spawnMaxDistance = 70.0;
    public double spawnDistanceScale = 1.0;
    public int spawnAttempts = 48;
    /**
     * A dot product of 0.0 means a right angle, so any spot more than 90 degrees away from the
     * look direction counts as behind.
     */
    public double spawnBehindDot = 0.0;          // below this look dot product a spot counts as behind
    public double baseDetectRadius = 16.0;
    public int baseChestThreshold = 3;           // chests that make a base when there is no bed
    public double baseSpawnMinRadius = 6.0;
    public double baseSpawnMaxRadius = 14.0;

    // ---- jumpscare (JumpscareDirector, HollowEntity) ----
    public boolean jumpscareEnabled = true;
    public int jumpscareCheckIntervalTicks = 20;
    public int jumpscarePeriodDaysMin = 2;
    public int jumpscarePeriodDaysMax = 4;
    public double jumpscareMinMovePerCheck = 1.5;
    public double jumpscareAloneRadius = 32.0;
    public double jumpscareSuppressRange = 48.0;
    public double jumpscareFollowDistance = 4.0;
    public double jumpscareFollowMoveThreshold = 0.05;
    public double jumpscareSeeDot = 0.9;
    public double jumpscareSeeRange = 16.0;
    public int jumpscareTimeoutTicks = 1200;     // 0 = wait until seen
    public double jumpscareLungeDistance = 0.6;
    public double jumpscareLungeYOffset = -0.5;
    public int jumpscareHoldTicks = 30;
    public double jumpscareVolume = 1.5;
    public double jumpscarePitchMin = 0.95;
    public double jumpscarePitchMax = 1.05;
    public double jumpscareAnimSpeed = 1.0;
    public boolean scareLowerToFace = true;

    // ---- rocket jumpscare (RocketJumpscareDirector, HollowEntity) ----
    public boolean rocketJumpscareEnabled = true;
    public int rocketCheckIntervalTicks = 20;
    public int rocketPeriodDaysMin = 3;
    public int rocketPeriodDaysMax = 5;
    public double rocketSuppressRange = 48.0;
    public double rocketMinDistance = 12.0;
    public double rocketMaxDistance = 24.0;
    public double rocketInViewDot = 0.8;
    public int rocketSpawnAttempts = 24;         // also used for watcher spots
    public int rocketLaughTicks = 40;
    /**
     * At 1 block per tick, the default rocketMaxDistance of 24 blocks is covered in 24 ticks.
     */
    public double rocketSpeed = 1.0;             // blocks per tick
    public double rocketHitRange = 1.5;
    public int rocketLaunchTimeoutTicks = 100;
    public double rocketLaughVolume = 2.0;
    public double rocketFinalVolume = 1.5;

    // ---- watcher (WatcherDirector, HollowEntity) ----
    public boolean watcherEnabled = true;
    public int watcherCheckIntervalTicks = 20;
    public int watcherPeriodDaysMin = 2;
    public int watcherPeriodDaysMax = 4;
    public double watcherMinDistance = 24.0;
    public double watcherMaxDistance = 48.0;
    /**
     * As dot products, 0.7 is a cone of about 46 degrees and watcherAimDot's 0.98 one of about
     * 11.5 degrees.
     */
    public double watcherInViewDot = 0.7;
    public double watcherAimDot = 0.98;
    /**
     * HollowCommandTest's stalk test waits 15 ticks after aiming, which covers these 10.
     */
    public int watcherSeeTicks = 10;
    public int watcherRelocations = 3;
    public int watcherStandMinTicks = 200;
    public int watcherStandMaxTicks = 400;

    // ---- paranoia phase (ParanoiaManager) ----
    public int paranoiaDurationMinTicks = 1200;
    public int paranoiaDurationMaxTicks = 2400;
    public int paranoiaMinEvents = 4;
    public int paranoiaMaxEvents = 8;
    public int paranoiaEventPauseMinTicks = 100;
    public int paranoiaEventPauseMaxTicks = 300;
    public double paranoiaEventDistanceMin = 6.0;
    public double paranoiaEventDistanceMax = 14.0;
    public double paranoiaStepVol = 0.8;
    public double paranoiaHeartVol = 0.8;
    public double paranoiaBreathVol = 0.8;
    public double paranoiaBlindnessChance = 0.5; // chance the phase ends in the blind rush
    public int paranoiaBlindnessTicks = 100;
    public int paranoiaRushTicks = 60;
    public double paranoiaRushStartDistance = 16.0;
    public double paranoiaRushEndDistance = 2.0;
    public int paranoiaRushStepIntervalTicks = 6;
    public double paranoiaRushStepVol = 1.0;
    public double paranoiaRushScareVol = 1.5;
    public double paranoiaHitChance = 0.3;
    public double paranoiaHitOneHeartChance = 0.7;
    /**
     * 2.0 health is one heart, since a heart is 2 points; paranoiaHitDamage2 of 4.0 is two hearts.
     */
    public double paranoiaHitDamage1 = 2.0;
    public double paranoiaHitDamage2 = 4.0;

    // ---- lurker (LurkerDirector, HollowEntity) ----
    public boolean lurkerEnabled = true;
    public int lurkerCheckIntervalTicks = 20;
    public int lurkerPeriodDaysMin = 2;
    public int lurkerPeriodDaysMax = 4;
    public int lurkerLifetimeMinTicks = 1200;
    public int lurkerLifetimeMaxTicks = 2400;
    /**
     * A dot product of 0.95 is a cone of about 18 degrees.
     */
    public double lurkerFovDot = 0.95;
    public double lurkerSeeRange = 32.0;
    public double lurkerRoamMinRadius = 3.0;
    public double lurkerRoamMaxRadius = 8.0;
    public double lurkerRoamSpeed = 0.6;
    public int lurkerRepathMinTicks = 60;
    public int lurkerRepathMaxTicks = 120;
    public int lurkerStepIntervalMin = 8;
    public int lurkerStepIntervalMax = 14;
    public double lurkerFootstepVolume = 0.6;
    public double lurkerLaughVolume = 2.0;

    // ---- nightmare (NightmareDirector) ----
    public boolean nightmareEnabled = true;
    public double nightmareChance = 0.25;        // per skipped night
    public int nightmarePianoTicks = 100;
    public double nightmarePianoVolume = 1.0;
    public int nightmareStormTicks = 200;
    public int nightmareLightningCount = 5;
    public int nightmareFireLightningCount = 2;
    public double nightmareLightningRadius = 24.0;
    public double nightmareFireMinDistance = 8.0;
    /**
     * Free text in the file; load() accepts any string here, so nothing at load enforces the
     * listed values.
     */
    public String nightmareStrikeEffect = "darkness"; // darkness, nausea or none
    public int nightmareStrikeEffectTicks = 60;
    /**
     * 5 seconds is 100 ticks.
     */
    public int nightmareCountdownSeconds = 5;
    public double nightmareStandDistance = 8.0;
    public int nightmareChaseSeconds = 30;
    public boolean screamOnNightmareChase = true;
    public String nightmareEndMessage = "Het was maar een nachtmerrie... toch?";

    // ---- flash (FlashDirector, HollowEntity) ----
    public boolean flashEnabled = true;
    public int flashCheckIntervalTicks = 20;
    public int flashPeriodDaysMin = 2;
    public int flashPeriodDaysMax = 4;
    public double flashSuppressRange = 48.0;
    public double flashDistance = 12.0;
    public int flashHoldTicks = 10;
    public double flashVolume = 1.0;

    // ---- cave sounds (CaveSoundDirector) ----
    public boolean caveSoundEnabled = true;
    public int caveSoundCheckIntervalTicks = 100;
    public int caveSoundMiningWindowTicks = 600;
    public int caveSoundPeriodDaysMin = 1;
    public int caveSoundPeriodDaysMax = 3;
    public double caveSoundVolume = 1.0;

    // ---- intro flash (IntroFlashDirector) ----
    public boolean introFlashEnabled = true;
    /**
     * 30 seconds is 600 ticks. HollowCommandTest sets this to 1 so that the flash falls inside a
     * 40-tick run.
     */
    public int introFlashDelaySeconds = 30;

    // ---- whisperer (WhispererDirector) ----
    public boolean whispererEnabled = true;
    public int whisperCheckIntervalTicks = 100;
    public int whisperMiningWindowTicks = 600;
    public int whisperPeriodDaysMin = 2;
    public int whisperPeriodDaysMax = 4;
    public double whisperJumpscareChance = 0.3;
    public double whisperDistance = 2.0;
    public double whisperVolume = 1.0;

    // ---- door peek (PeekDirector) ----
    public boolean peekEnabled = true;
    public int peekPeriodDaysMin = 2;
    public int peekPeriodDaysMax = 4;
    public double peekSuppressRange = 48.0;
    public double peekDistance = 5.0;
    /**
     * At 1.2 blocks per tick, the default peekDistance of 5 blocks takes about 4 ticks.
     */
    public double peekSpeed = 1.2;               // blocks per tick

    // ---- starter scares (StarterDirector) ----
    public boolean starterEnabled = true;
    public int starterJumpscaresMin = 2;
    public int starterJumpscaresMax = 4;
    public int starterNights = 3;
    public double starterPerCheckChance = 0.05;

    // ---- door and chest poltergeist (PoltergeistDirector) ----
    public boolean doorParanoiaEnabled = true;
    public int doorParanoiaPeriodDaysMin = 3;
    public int doorParanoiaPeriodDaysMax = 6;
    public double doorParanoiaRadius = 12.0;
    public int doorParanoiaMaxDoors = 4;
    public int doorParanoiaDurationMinTicks = 100;
    public int doorParanoiaDurationMaxTicks = 200;
    public int doorParanoiaToggleMinTicks = 5;
    public int doorParanoiaToggleMaxTicks = 15;
    public double doorParanoiaLaughVolume = 1.5;
    public boolean chestParanoiaEnabled = true;
    public int chestParanoiaPeriodDaysMin = 3;
    public int chestParanoiaPeriodDaysMax = 6;
    public double chestParanoiaRadius = 12.0;
    public int chestParanoiaMaxChests = 4;
    public int chestParanoiaDurationMinTicks = 100;
    public int chestParanoiaDurationMaxTicks = 200;
    public int chestParanoiaToggleMinTicks = 5;
    public int chestParanoiaToggleMaxTicks = 15;
    public double chestParanoiaLaughVolume = 1.5;

    // ---- adrenaline (AdrenalineDirector) ----
    public boolean adrenalineEnabled = true;
    public int adrenalinePeriodDaysMin = 3;
    public int adrenalinePeriodDaysMax = 5;
    public int adrenalineDurationMinTicks = 200;
    public int adrenalineDurationMaxTicks = 300;
    public double adrenalineStartDistance = 30.0;
    public double adrenalineEndDistance = 4.0;
    public int adrenalineStepIntervalTicks = 8;
    public double adrenalineStepVolume = 1.0;
    public int adrenalineHeartbeatIntervalTicks = 15;
    public double adrenalineHeartbeatVolume = 1.0;
    public double adrenalineLaughVolume = 1.5;

    // ---- grab (GrabDirector, GrabRoom, HollowEntity) ----
    public boolean grabEnabled = true;
    public int grabCheckIntervalTicks = 20;
    public int grabPeriodDaysMin = 4;
    public int grabPeriodDaysMax = 7;
    public int grabMaxLight = 7;
    public double grabAloneRadius = 32.0;
    public double grabSuppressRange = 64.0;
    public int grabDarkTicks = 60;
    public int grabRushTicks = 60;
    public double grabRushStartDistance = 20.0;
    public double grabRushEndDistance = 4.0;
    public int grabRushStepIntervalTicks = 8;
    public double grabRushStepVolume = 1.0;
    public double grabScareDistance = 1.5;
    public int grabScareTicks = 30;
    public double grabScreamVolume = 1.5;
    public int grabStandMaxTicks = 100;
    public boolean grabFaceTarget = true;
    public int grabBlackoutTicks = 40;
    public double grabReturnMinDistance = 3.0;
    public double grabReturnMaxDistance = 8.0;
    public double grabRelocateMinDistance = 16.0;
    public double grabRelocateMaxDistance = 48.0;
    public int grabRelocateAttempts = 24;
    public boolean grabRelocateUnderground = true;
    public double grabDamage = 4.0;
    public double grabDamageMinHealth = 6.0;     // no grab damage at or below this health
    public boolean grabExtinguishTorches = true;
    public double grabTorchRadius = 8.0;
    public boolean grabRoomEnabled = true;
    public int grabRoomTicks = 200;
    public boolean grabRoomFreeze = true;
    public int grabRoomSize = 9;
    public int grabRoomHeight = 4;
    public int grabRoomDepthAboveBottom = 8;
    public double grabRoomOffsetMin = 16.0;
    public double grabRoomOffsetMax = 32.0;
    public int grabRoomSiteAttempts = 16;
    public double grabRoomSolidFraction = 0.9;   // share of solid blocks a room site must have
    public double grabRoomStandDistance = 6.0;
    public int grabRoomFireCount = 6;
    public int grabRoomSkullCount = 4;
    public int grabRoomVillagers = 2;
    public double grabRoomLaughVolume = 1.5;

    // ---- false walls (FalseWallsDirector) ----
    public boolean falseWallsEnabled = true;
    public int falseWallsCheckIntervalTicks = 20;
    public int falseWallsPeriodDaysMin = 2;
    public int falseWallsPeriodDaysMax = 4;
    public int falseWallsMiningWindowTicks = 600;
    public int falseWallsMaxY = 40;
    public boolean falseWallsRequireEnclosed = true;
    public int falseWallsMinSolidNeighbours = 4;
    public String falseWallsBlock = "";          // block id; empty = most common block around the player
    public double falseWallsBehindDistance = 3.0;
    /**
     * With one cell to each side the wall is 1 + 2 × 1 = 3 cells wide. With the default height of
     * 3 and depth of 2, that is 3 × 3 × 2 = 18 cells.
     */
    public int falseWallsWidth = 1;              // cells to each side
    public int falseWallsHeight = 3;
    public int falseWallsDepth = 2;
    public int falseWallsDurationTicks = 600;
    public double falseWallsRevealDistance = 2.0;
    public double falseWallsAheadChance = 0.5;
    public int falseWallsAheadDelayTicks = 200;
    public boolean falseWallsSound = true;
    public double falseWallsSoundVolume = 0.8;

    // ---- congregation (CongregationDirector) ----
    public boolean congregationEnabled = true;
    public int congregationCheckIntervalTicks = 100;
    public int congregationPeriodDaysMin = 2;
    public int congregationPeriodDaysMax = 4;
    public double congregationRadius = 24.0;
    public int congregationMinMobs = 3;
    public int congregationMaxMobs = 12;
    public boolean congregationIncludeVillagers = false;
    public int congregationDurationMinTicks = 200;
    public int congregationDurationMaxTicks = 400;
    public double congregationAbortDistance = 48.0;
    public boolean congregationRumble = true;

    // ---- visit (VisitDirector) ----
    public boolean visitEnabled = true;
    public int visitCheckIntervalTicks = 100;
    public int visitPeriodDaysMin = 3;
    public int visitPeriodDaysMax = 5;
    public int visitAwayTicks = 6000;            // time away from the base before a visit
    public double visitAwayDistance = 64.0;
    public double visitReturnDistance = 16.0;
    public boolean visitOpenDoors = true;
    public int visitMaxDoors = 3;
    public boolean visitExtinguishTorches = true;
    public int visitMaxTorches = 6;
    public int visitCobwebs = 4;
    public boolean visitSkullOnBed = true;
    public int visitSkullsAroundBed = 3;
    public int visitTrailBlocks = 6;
    public boolean visitLaugh = true;
    public double visitLaughDistance = 10.0;
    public double visitLaughVolume = 1.5;

    // ---- impostor (ImpostorDirector) ----
    public boolean impostorEnabled = true;
    public int impostorCheckIntervalTicks = 20;
    public int impostorPeriodDaysMin = 4;
    public int impostorPeriodDaysMax = 7;
    public double impostorSuppressRange = 48.0;
    public String impostorName = "";             // empty = another player's name, else the player's own
    public boolean impostorUseOtherPlayerName = true;
    public boolean impostorTabListEnabled = true;
    public boolean impostorJoinMessage = true;   // join and leave lines
    public int impostorOnlineTicks = 1200;
    public boolean impostorFootsteps = true;
    /**
     * A fraction of impostorOnlineTicks: 0.5 × 1200 puts the footsteps at tick 600, and
     * impostorWhisperAt's 0.8 puts the whisper at tick 960.
     */
    public double impostorFootstepsAt = 0.5;     // fraction of the online time
    public int impostorFootstepTicks = 200;
    public int impostorFootstepIntervalTicks = 10;
    public double impostorFootstepStartDistance = 24.0;
    public double impostorFootstepEndDistance = 4.0;
    public double impostorFootstepVolume = 1.0;
    public String impostorWhisper = "i can see you";
    public double impostorWhisperAt = 0.8;       // fraction of the online time

    /** Reads the config file, writing it with the defaults first when it is missing. */
    public static void load() {
        // Starting from defaults means every outcome below, including a failed read, leaves a
        // complete config to publish.
        HollowConfig loaded = new HollowConfig();
        // Only a missing file leads to writing; an existing file is never rewritten. Fields added
        // to this class later therefore stay out of an existing file and keep their defaults until
        // someone adds the keys.
        if (Files.exists(FILE)) {
            // Gson fills a fresh instance, so keys missing from the file keep their defaults.
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                // Gson matches keys to field names exactly and skips keys that match no field, so
                // a misspelled key is silently ignored. When any of the caught exceptions occurs,
                // loaded is still the fresh default instance. One bad value thus discards every
                // key in the file, not only the broken one, and the file itself is left as it was.
                HollowConfig read = GSON.fromJson(reader, HollowConfig.class);
                if (read != null) loaded = read; // an empty file keeps the defaults
            } catch (IOException | JsonParseException | NumberFormatException e) {
                // Gson lets a word where a decimal number belongs through as a NumberFormatException
                LOGGER.error("[thehollow] Config {} kon niet gelezen worden, standaardwaarden blijven: {}",
                        FILE, e.toString());
            }
        } else {
            // Writing the defaults gives the user a complete file that lists every key to edit.
            try {
                // Creates the config folder first, because writeString would fail if it were
                // missing.
                Files.createDirectories(FILE.getParent());
                // Serialises the very instance that is published below, so the new file and the
                // in-memory config match.
                Files.writeString(FILE, GSON.toJson(loaded), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A write failure is only logged. The defaults in loaded are still published
                // below, so the mod runs without the file.
                LOGGER.error("[thehollow] Config {} kon niet geschreven worden: {}", FILE, e.toString());
            }
        }
        // Assigned last and in one step, so get() returns either the old config or the finished
        // new one. No value is range-checked on the way: a Min above its Max or a negative tick
        // count reaches callers exactly as written.
        instance = loaded;
    }

    /** The last loaded config; loads it on first use. */
    public static HollowConfig get() {
        // Loads lazily on the first call; after that, only an explicit load() changes what get()
        // returns.
        if (instance == null) load();
        return instance;
    }
}
