/*
 * Runs a timed, per-player scare sequence on the server. Every tick, onServerTick advances each
 * active session through its phases. At a configured interval it also offers eligible players to a
 * shared PeriodicSpawner, whose callback tryStart checks conditions and calls startGrab. Each
 * session sits in a map keyed by player UUID and records an absolute end tick for its current
 * phase; advance either runs that phase's per-tick handler or, once the end tick is reached, calls
 * the transition that sets the next phase and end tick. Spawned entities and built rooms belong to
 * the session and are released by cleanUp when the player disappears, a grab is restarted or
 * shutdown is called.
 */
package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.grief.HollowGrief;
import com.taltezo.thehollow.registry.ModEntities;
import com.taltezo.thehollow.registry.ModSounds;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Grab-scare per speler: het wordt donker, er komen voetstappen uit het donker naar je toe, dan staat
 * Hollow vlak voor je met een gil, en daarna word je weggehaald en weer vlakbij je eerste plek neergezet.
 *
 * Fases per speler (op basis van server-ticks):
 *   DARK -> RUSH     : blind + stappen die steeds dichterbij komen
 *   RUSH -> SCARE    : Hollow verschijnt vlak voor je, camera wordt op hem gericht, gil
 *   SCARE -> BLACKOUT: Hollow verdwijnt in rook, weer blind
 *   BLACKOUT -> ROOM : teleport naar een gebouwde kamer (of korte teleport als die er niet is)
 *   ROOM -> RETURN   : terug naar een veilige plek rond je eerste locatie
 *   RETURN           : eventueel schade en fakkels uitdoven
 *
 * Alles via configbare knoppen. Niet voor creatief of spectator, en niet als een andere speler dichtbij is.
 */
public final class GrabDirector {
    /**
     * Static-only class; it is never instantiated.
     */
    private GrabDirector() {
    }

    /**
     * Shared scheduler for every player; onServerTick passes it the "grab" key, the configured day
     * range and tryStart as the callback that decides whether a grab actually begins.
     */
    private static final PeriodicSpawner SCHED = new PeriodicSpawner();
    /**
     * Active grabs keyed by player UUID, so a player has at most one session; entries are added
     * only by startGrab and removed by advance, startGrab's restart path or shutdown.
     */
    private static final Map<UUID, Session> sessions = new HashMap<>();

    /**
     * Phases run in declaration order, except that a failed room build jumps from BLACKOUT
     * straight to RETURN.
     */
    private enum Phase {DARK, RUSH, SCARE, BLACKOUT, ROOM, RETURN}

    /**
     * Mutable state for one player's grab; fields are filled in as the phases progress.
     */
    private static final class Session {
        Phase phase = Phase.DARK;
        /**
         * Absolute server tick at which the current phase ends; advance compares it with the
         * current tick on every tick.
         */
        long phaseEnd;

        /**
         * Level and position captured at start; relocateToOrigin searches around these even after
         * the player has been moved into the room.
         */
        class_3218 originLevel;
        class_243 origin = class_243.field_1353;
        float originYaw;

        // rush
        long rushStart;
        long nextStepTick;
        /**
         * Horizontal unit vector, replaced by a random one in startGrab; both the footsteps and
         * the scare entity are placed along it, so Hollow appears where the steps came from.
         */
        class_243 rushDir = new class_243(1, 0, 0);

        // scare
        @Nullable HollowEntity scare;

        // room
        @Nullable GrabRoom.Built room;
        /**
         * Set together with room in enterRoom, so tear-down happens in the level where the room
         * was built.
         */
        @Nullable class_3218 roomLevel;
    }

    /** Elke server-tick aanroepen. */
    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        // Runs before the enabled check, so grabs already in progress still play out after
        // grabEnabled is switched off.
        advance(server, c);
        if (!c.grabEnabled) {
            return;
        }
        long now = server.method_3780();
        // Start attempts happen only on ticks that are multiples of the interval; with interval
        // 20, ticks 20, 40 and 60 are checked, and other ticks only advance sessions.
        if (now % c.grabCheckIntervalTicks != 0) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            // Skips players that are not alive and, per the class note, spectators and creative
            // players.
            if (!player.method_5805() || player.method_7325() || player.method_7337()) {
                continue;
            }
            class_3218 level = player.method_51469();
            // Only levels that pass both dimension-type checks are eligible.
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) {
                continue;
            }
            SCHED.tick(player, level, c, "grab", c.grabPeriodDaysMin, c.grabPeriodDaysMax, -1, PeriodicSpawner.Phase.ANY, true,
                    GrabDirector::tryStart);
        }
    }

    /**
     * Callback for SCHED: returns a short reason text when the grab is refused, or null after it
     * has been started; the spot search, the costliest check, runs last.
     */
    @Nullable
    private static String tryStart(class_3218 level, class_3222 player, HollowConfig c) {
        if (sessions.containsKey(player.method_5667())) {
            return "er loopt al een grab";
        }
        if (player.method_5765() || player.method_6113()) {
            return "de speler zit ergens in/op";
        }
        // The light level at the player's block position must not exceed grabMaxLight; with a
        // maximum of 4, standing at light 5 refuses the grab.
        if (level.method_22339(player.method_24515()) > c.grabMaxLight) {
            return "het is te licht";
        }
        if (!alone(level, player, c.grabAloneRadius)) {
            return "er is een andere speler dichtbij";
        }
        if (hollowNear(level, player, c.grabSuppressRange)) {
            return "er is al een Hollow dichtbij";
        }
        // Er moet een veilige plek zijn om hem daarna neer te zetten.
        if (findSpotAround(level, player.method_19538(), c, c.grabReturnMinDistance, c.grabReturnMaxDistance) == null
                && findSpotAround(level, player.method_19538(), c, c.grabRelocateMinDistance, c.grabRelocateMaxDistance) == null) {
            // Refused only when neither the return ring nor the wider relocate ring yields a spot,
            // the same order relocateToOrigin tries them in.
            return "geen veilige plek om hem daarna neer te zetten";
        }
        startGrab(level, player, c);
        return null;
    }

    /** De grab direct starten voor {@code player}; een lopende grab wordt eerst opgeruimd. Geeft altijd true. */
    public static boolean startGrab(class_3218 level, class_3222 player, HollowConfig c) {
        // A running session is cleaned up before being replaced, so its scare entity and room are
        // not left behind in the world.
        Session old = sessions.remove(player.method_5667());
        if (old != null) {
            cleanUp(old);
        }
        Session s = new Session();
        s.phase = Phase.DARK;
        s.phaseEnd = level.method_8503().method_3780() + c.grabDarkTicks;
        s.originLevel = level;
        s.origin = player.method_19538();
        s.originYaw = player.method_36454();
        // Kies een richting waarvan de stappen uit het donker naar je toe komen.
        double angle = level.field_9229.method_43058() * Math.PI * 2.0;
        // Cosine and sine of one random angle give a length-1 vector in the x-z plane.
        s.rushDir = new class_243(Math.cos(angle), 0, Math.sin(angle));
        // Blindness lasts through DARK and RUSH plus a 40-tick margin; beginScare removes it
        // explicitly when Hollow appears.
        sessions.put(player.method_5667(), s);
        // Meteen blind maken zodat er in de donkere fase niets te zien is.
        blind(player, c.grabDarkTicks + c.grabRushTicks + 40);
        return true;
    }

    /**
     * Draai de camera van {@code player} direct naar een wereldpunt. De positie blijft gelijk doordat
     * x, y en z relatief met 0 worden meegestuurd.
     */
    public static void lockCameraOn(class_3222 player, double tx, double ty, double tz) {
        // The offset to the target is measured from the player's x, z and the height given by
        // method_23320.
        double dx = tx - player.method_23317();
        double dy = ty - player.method_23320();
        double dz = tz - player.method_23321();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Yaw is the angle of (dx, dz) in degrees minus 90; a target straight along +z gives 90 −
        // 90 = 0, and one along +x gives 0 − 90 = −90.
        float yaw = (float) (class_3532.method_15349(dz, dx) * 57.29577951308232) - 90.0f;
        // Pitch uses the vertical offset against the horizontal distance, negated so a target
        // above the player gives a negative pitch.
        float pitch = (float) -(class_3532.method_15349(dy, flat) * 57.29577951308232);
        // The three flags mark x, y and z as relative, so the zero offsets leave the player in
        // place while yaw and pitch are set absolutely.
        player.field_13987.method_14360(0, 0, 0, yaw, pitch,
                Set.of(class_2709.field_12400, class_2709.field_12398, class_2709.field_12403));
    }

    // === fase-loop =================================================================

    private static void advance(MinecraftServer server, HollowConfig c) {
        // Early exit for the common case where no grab is running.
        if (sessions.isEmpty()) {
            return;
        }
        long now = server.method_3780();
        // An explicit iterator lets finished or orphaned sessions be removed while the map is
        // being walked.
        Iterator<Map.Entry<UUID, Session>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Session> e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            Session s = e.getValue();
            // A player who left or died has the session's entity and room removed and the entry
            // dropped.
            if (player == null || !player.method_5805()) {
                cleanUp(s);
                it.remove();
                continue;
            }
            // Before the end tick only the current phase's per-tick handler runs; DARK, BLACKOUT
            // and RETURN just wait.
            if (now < s.phaseEnd) {
                switch (s.phase) {
                    case RUSH -> tickRush(player, s, c, now);
                    case SCARE -> tickScare(player, s);
                    case ROOM -> holdInRoom(player, s, c);
                    default -> {
                    }
                }
                continue;
            }
            // Fase klaar — naar de volgende gaan.
            switch (s.phase) {
                // Each transition sets the next phase and its end tick, so a session makes at most
                // one transition per tick.
                case DARK -> beginRush(s, c, now);
                case RUSH -> beginScare(player, s, c, now);
                case SCARE -> endScare(player, s, c, now);
                case BLACKOUT -> enterRoom(player, s, c, now);
                case ROOM -> leaveRoom(player, s, c, now);
                case RETURN -> {
                    // RETURN is the only phase whose transition removes the entry, after the final
                    // damage and torch effects.
                    finish(player, s, c);
                    it.remove();
                }
            }
        }
    }

    // === DARK -> RUSH : naderende stappen ===================================================================

    private static void beginRush(Session s, HollowConfig c, long now) {
        // nextStepTick equals now, so the first footstep plays on the first RUSH tick that
        // tickRush handles.
        s.phase = Phase.RUSH;
        s.rushStart = now;
        s.nextStepTick = now;
        s.phaseEnd = now + c.grabRushTicks;
    }

    private static void tickRush(class_3222 player, Session s, HollowConfig c, long now) {
        // Throttles footsteps to one per grabRushStepIntervalTicks.
        if (now < s.nextStepTick) {
            return;
        }
        s.nextStepTick = now + c.grabRushStepIntervalTicks;
        // Progress runs from 0 to 1 over the rush, and Math.max guards a zero duration. At 50
        // ticks into a 100-tick rush, progress is 0.5; with start 20 and end 2 blocks, the step
        // sounds at 20 + 0.5 × (2 − 20) = 11 blocks.
        double prog = class_3532.method_15350((now - s.rushStart) / Math.max(1.0, c.grabRushTicks), 0, 1);
        double dist = class_3532.method_16436(prog, c.grabRushStartDistance, c.grabRushEndDistance);
        // alleen horizontaal verschoven, op de hoogte van de speler
        double tx = player.method_23317() + s.rushDir.field_1352 * dist;
        // The offset is recomputed from the player's current position, so the steps follow a
        // moving player along the fixed rushDir.
        double tz = player.method_23321() + s.rushDir.field_1350 * dist;
        HollowSounds.playGroundStepTo(player, tx, player.method_23318(), tz, c.grabRushStepVolume);
    }

    // === SCARE ====================================================================================================

    private static void beginScare(class_3222 player, Session s, HollowConfig c, long now) {
        class_3218 level = player.method_51469();
        player.method_6016(class_1294.field_5919); // blindheid eraf zodat hij Hollow ziet
        // If creating the entity fails, the scare still goes ahead with only the scream.
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        if (h != null) {
            // Placed grabScareDistance blocks along the same direction the steps came from.
            double sx = player.method_23317() + s.rushDir.field_1352 * c.grabScareDistance;
            double sz = player.method_23321() + s.rushDir.field_1350 * c.grabScareDistance;
            // With grabFaceTarget the yaw points from the spawn point back to the player, using
            // the same formula as lockCameraOn; otherwise it copies the player's yaw.
            float yaw = c.grabFaceTarget
                    ? (float) (class_3532.method_15349(player.method_23321() - sz, player.method_23317() - sx) * 57.29577951308232) - 90.0f
                    : player.method_36454();
            h.method_5808(sx, player.method_23320() - 1.0, sz, yaw, 0.0f);
            h.method_5847(yaw);
            level.method_8649(h);
            // stil laten staan voor deze speler
            h.beginGrabStand(player.method_5667(), true);
            // Kept so tickScare can hold it in place and endScare or cleanUp can remove it.
            s.scare = h;
        }
        // gil op de plek van de speler
        level.method_60511(null, player.method_23317(), player.method_23320(), player.method_23321(),
                ModSounds.JUMPSCARE_FINAL, class_3419.field_15251, (float) c.grabScreamVolume, 1.0f);
        s.phase = Phase.SCARE;
        s.phaseEnd = now + c.grabScareTicks;
    }

    private static void tickScare(class_3222 player, Session s) {
        HollowEntity h = s.scare;
        // Does nothing if no entity was spawned or it has died.
        if (h == null || !h.method_5805()) {
            return;
        }
        // Velocity is zeroed each tick so the entity stays where it appeared.
        h.method_18799(class_243.field_1353);
        // camera op zijn bovenlichaam gericht houden
        lockCameraOn(player, h.method_23317(), h.method_23318() + h.method_17682() * 0.75, h.method_23321());
    }

    private static void endScare(class_3222 player, Session s, HollowConfig c, long now) {
        class_3218 level = player.method_51469();
        if (s.scare != null) {
            // rookwolk waar hij verdwijnt
            double cx = s.scare.method_23317();
            // Smoke is centred at half the entity's height, with two particle types of 60 and 50
            // particles.
            double cy = s.scare.method_23318() + s.scare.method_17682() * 0.5;
            double cz = s.scare.method_23321();
            level.method_14199(class_2398.field_11237, cx, cy, cz, 60, 0.4, 0.6, 0.4, 0.02);
            level.method_14199(class_2398.field_11251, cx, cy, cz, 50, 0.4, 0.6, 0.4, 0.03);
            // The entity is removed and the reference cleared, so cleanUp will not touch it again.
            s.scare.method_31472();
            s.scare = null;
        }
        // weer blind tot hij in de kamer staat
        blind(player, c.grabBlackoutTicks + 20);
        // The blindness just applied lasts 20 ticks longer than BLACKOUT, so the screen stays dark
        // through the teleport into the room.
        s.phase = Phase.BLACKOUT;
        s.phaseEnd = now + c.grabBlackoutTicks;
    }

    /**
     * Releases only what the session owns; the caller removes the map entry. Both references are
     * nulled, so a second call does nothing.
     */
    private static void cleanUp(Session s) {
        if (s.scare != null) {
            s.scare.method_31472();
            s.scare = null;
        }
        if (s.room != null && s.roomLevel != null) {
            GrabRoom.tearDown(s.roomLevel, s.room);
            s.room = null;
        }
    }

    /** Server stopt: alle actieve grabs opruimen. */
    public static void shutdown() {
        // Every session is released before the map is cleared, so no scare entity or room stays in
        // the world.
        for (Session s : sessions.values()) {
            cleanUp(s);
        }
        sessions.clear();
    }

    // === ROOM ============================================================================================

    private static void enterRoom(class_3222 player, Session s, HollowConfig c, long now) {
        class_3218 level = player.method_51469();
        // The room is built in the player's current level; null means the room is disabled or was
        // not built.
        GrabRoom.Built room = c.grabRoomEnabled ? GrabRoom.build(level, player, c) : null;
        if (room == null) {
            // Geen kamer beschikbaar: val terug op een korte teleport en rond direct af.
            relocate(player, s, c, c.grabRelocateMinDistance, c.grabRelocateMaxDistance);
            s.phase = Phase.RETURN;
            s.phaseEnd = now; // afronden bij de volgende tick
            return;
        }
        // Room and level are stored together for the later tear-down.
        s.room = room;
        s.roomLevel = level;
        s.phase = Phase.ROOM;
        s.phaseEnd = now + c.grabRoomTicks;

        // Vuurbestendig en eventueel vastgezet met traagheid terwijl hij in de kamer is.
        player.method_6092(new class_1293(class_1294.field_5918, c.grabRoomTicks + 60, 0, false, false)); // vuurbestendigheid
        // Fire resistance lasts 60 ticks past the room phase, and the amplifier-6 slowness lasts
        // 10 ticks past it.
        if (c.grabRoomFreeze) {
            player.method_6092(new class_1293(class_1294.field_5909, c.grabRoomTicks + 10, 6, false, false)); // traagheid
        }
        // Fall distance is cleared before teleporting so the move cannot cause fall damage.
        player.field_6017 = 0;
        player.method_14251(level, room.playerSpot.field_1352, room.playerSpot.field_1351, room.playerSpot.field_1350,
                room.playerYaw, 0);
        // Blindness is removed only after the teleport, so the first thing seen is the room.
        player.method_6016(class_1294.field_5919);
        HollowSounds.playLaughLoud(level, room.playerSpot.field_1352, room.playerSpot.field_1351 + 1.0,
                room.playerSpot.field_1350, c.grabRoomLaughVolume);
    }

    private static void holdInRoom(class_3222 player, Session s, HollowConfig c) {
        // Skips the work if the session's room has already been torn down.
        if (s.room == null) {
            return;
        }
        // Geen fall-damage; Hollow-props in de kamer staan stil.
        player.field_6017 = 0;
        for (class_1297 prop : s.room.props) {
            if (prop instanceof HollowEntity h) {
                h.method_18799(class_243.field_1353);
            }
        }
        if (c.grabRoomFreeze) {
            // With freezing on, the player's velocity is also zeroed every tick on top of the
            // slowness.
            player.method_18799(class_243.field_1353);
        }
    }

    private static void leaveRoom(class_3222 player, Session s, HollowConfig c, long now) {
        // Blinded before moving so the return trip is not seen.
        blind(player, c.grabBlackoutTicks + 20);
        player.method_6016(class_1294.field_5909); // traagheid eraf; terugreis in het donker
        relocateToOrigin(player, s, c);
        // The room is torn down only after the player has been moved out of it.
        if (s.room != null && s.roomLevel != null) {
            GrabRoom.tearDown(s.roomLevel, s.room);
            s.room = null;
        }
        s.phase = Phase.RETURN;
        // RETURN lasts half the blackout, but at least 1 tick: 30 gives 15, while 1 gives 0 and
        // becomes 1.
        s.phaseEnd = now + Math.max(1, c.grabBlackoutTicks / 2);
    }

    private static void finish(class_3222 player, Session s, HollowConfig c) {
        // Damage applies only when configured and when health is above grabDamageMinHealth.
        if (c.grabDamage > 0 && player.method_6032() > c.grabDamageMinHealth) {
            // Damage is capped at health minus 1: health 5 with grabDamage 8 gives 4, and health
            // 1.5 gives 0.5.
            float safe = (float) Math.min(c.grabDamage, player.method_6032() - 1.0);
            if (safe > 0) {
                player.method_5643(player.method_48923().method_48831(), safe);
            }
        }
        if (c.grabExtinguishTorches) {
            // Torches are put out around the player's final position.
            extinguishTorches(player.method_51469(), player.method_24515(), c.grabTorchRadius);
        }
    }

    /** Terug naar een veilige plek rond de eerste locatie; anders precies op de eerste locatie. */
    private static void relocateToOrigin(class_3222 player, Session s, HollowConfig c) {
        // Falls back to the player's current level if no origin level was recorded.
        class_3218 level = s.originLevel != null ? s.originLevel : player.method_51469();
        class_243 spot = findSpotAround(level, s.origin, c, c.grabReturnMinDistance, c.grabReturnMaxDistance);
        if (spot == null) {
            spot = findSpotAround(level, s.origin, c, c.grabRelocateMinDistance, c.grabRelocateMaxDistance);
        }
        if (spot == null) {
            spot = s.origin; // laatste middel: de eigen coördinaten
        }
        player.field_6017 = 0;
        // The player faces the yaw they had when the grab started, with pitch 0.
        player.method_14251(level, spot.field_1352, spot.field_1351, spot.field_1350, s.originYaw, 0);
        // Thirty smoke particles mark the arrival spot, 1 block above the feet.
        level.method_14199(class_2398.field_11237, spot.field_1352, spot.field_1351 + 1.0, spot.field_1350, 30, 0.4, 0.6, 0.4, 0.02);
    }

    // === hulpmiddelen ==============================================================================================

    private static void relocate(class_3222 player, Session s, HollowConfig c, double min, double max) {
        class_3218 level = player.method_51469();
        // Searches around the player's current position; if no spot is found the player stays
        // where they are.
        class_243 spot = findSpotAround(level, player.method_19538(), c, min, max);
        if (spot != null) {
            player.field_6017 = 0;
            // Keeps the player's current yaw and pitch.
            player.method_14251(level, spot.field_1352, spot.field_1351, spot.field_1350, player.method_36454(), player.method_36455());
            level.method_14199(class_2398.field_11237, spot.field_1352, spot.field_1351 + 1.0, spot.field_1350, 30, 0.4, 0.6, 0.4, 0.02);
        }
    }

    private static void blind(class_3222 player, int ticks) {
        // Amplifier 0; callers add margin ticks on top of the phase length.
        player.method_6092(new class_1293(class_1294.field_5919, ticks, 0, false, false));
    }

    @Nullable
    private static class_243 findSpotAround(class_3218 level, class_243 anchor, HollowConfig c, double min, double max) {
        // One mutable position is reused for every probe.
        class_2338.class_2339 cursor = new class_2338.class_2339();
        int baseY = class_3532.method_15357(anchor.field_1351);
        // Each attempt picks a random angle and a distance uniformly between min and max, then
        // scans a vertical column there; min 8, max 16 and a random value of 0.25 give 10 blocks.
        for (int i = 0; i < c.grabRelocateAttempts; i++) {
            double angle = level.field_9229.method_43058() * Math.PI * 2.0;
            double dist = min + level.field_9229.method_43058() * (max - min);
            int x = class_3532.method_15357(anchor.field_1352 + Math.cos(angle) * dist);
            int z = class_3532.method_15357(anchor.field_1350 + Math.sin(angle) * dist);
            // Underground relocation widens the column to 24 blocks up and down; otherwise it is
            // 6.
            int spread = c.grabRelocateUnderground ? 24 : 6;
            for (int dy = 0; dy <= spread; dy++) {
                for (int sign = 0; sign < 2; sign++) {
                    // Probes alternate below and above baseY, nearest offsets first, so the height
                    // closest to the anchor wins.
                    int y = baseY + (sign == 0 ? -dy : dy);
                    // Skips heights within 1 block of the level bottom or 2 of the top.
                    if (y <= level.method_31607() + 1 || y >= level.method_31600() - 2) {
                        continue;
                    }
                    cursor.method_10103(x, y, z);
                    if (level.method_8477(cursor) && safeStandingSpot(level, cursor)) {
                        // Returns the block centre in x and z, with the feet at y.
                        return new class_243(x + 0.5, y, z + 0.5);
                    }
                }
            }
        }
        // Null after grabRelocateAttempts failed columns; callers then try a wider ring or the
        // origin itself.
        return null;
    }

    private static boolean safeStandingSpot(class_3218 level, class_2338.class_2339 cursor) {
        // An immutable copy of the cursor is used for the neighbour lookups.
        class_2338 feet = cursor.method_10062();
        class_2680 floor = level.method_8320(feet.method_10074());
        // The block below must pass method_26216 and must not be a hazard.
        if (!floor.method_26216(level, feet.method_10074()) || isHazard(floor)) {
            return false;
        }
        class_2680 at = level.method_8320(feet);
        class_2680 above = level.method_8320(feet.method_10084());
        // The feet and head blocks must both satisfy method_26215.
        if (!at.method_26215() || !above.method_26215()) {
            return false;
        }
        // Geen vloeistof op voet- of hoofdhoogte, en geen gevaar of vloeistof in de directe omgeving.
        class_3610 feetFluid = level.method_8316(feet);
        class_3610 headFluid = level.method_8316(feet.method_10084());
        if (!feetFluid.method_15769() || !headFluid.method_15769()) {
            return false;
        }
        // The 3 × 3 × 3 cube around the feet, 27 positions, must hold no hazard and no fluid.
        for (class_2338 p : class_2338.method_10097(feet.method_10069(-1, -1, -1), feet.method_10069(1, 1, 1))) {
            if (isHazard(level.method_8320(p)) || !level.method_8316(p).method_15769()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isHazard(class_2680 state) {
        // Ten block types count as hazards, checked both for the floor and for the surroundings.
        return state.method_27852(class_2246.field_10164) || state.method_27852(class_2246.field_10036)
                || state.method_27852(class_2246.field_22089) || state.method_27852(class_2246.field_10092)
                || state.method_27852(class_2246.field_10029) || state.method_27852(class_2246.field_16999)
                || state.method_27852(class_2246.field_27879) || state.method_27852(class_2246.field_17350)
                || state.method_27852(class_2246.field_23860) || state.method_27852(class_2246.field_10606);
    }

    private static void extinguishTorches(class_3218 level, class_2338 center, double radius) {
        // Alleen als mob griefing is toegestaan.
        if (!HollowGrief.mobGriefingAllowed(level)) {
            return;
        }
        // The config is read here because it is not passed in.
        HollowConfig c = HollowConfig.get();
        // A radius of 5 gives reach 5, so the box spans 11 × 7 × 11 = 847 positions, 3 blocks up
        // and down.
        int reach = class_3532.method_15384(radius);
        for (class_2338 p : class_2338.method_10097(center.method_10069(-reach, -3, -reach), center.method_10069(reach, 3, reach))) {
            if (HollowGrief.isTorch(level.method_8320(p))) {
                HollowGrief.extinguishTorch(level, p.method_10062(), c);
            }
        }
    }

    private static boolean alone(class_3218 level, class_3222 player, double radius) {
        // Compares squared distances to avoid a square root; radius 16 gives 256.
        double sq = radius * radius;
        // Only players in the same level are considered, and spectators are ignored.
        for (class_3222 other : level.method_18456()) {
            if (other == player || other.method_7325()) {
                continue;
            }
            if (other.method_5858(player) <= sq) {
                return false;
            }
        }
        return true;
    }

    private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
        // Any HollowEntity inside the player's box grown by range counts, whatever spawned it.
        return !level.method_18467(HollowEntity.class, player.method_5829().method_1014(range)).isEmpty();
    }
}
