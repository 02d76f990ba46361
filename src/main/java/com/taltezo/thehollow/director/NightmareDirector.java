package com.taltezo.thehollow.director;

import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;
import com.taltezo.thehollow.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1928;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2765;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5888;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Nachtmerrie: kan starten wanneer de nacht door slapen wordt overgeslagen en loopt dan door vier fasen.
 *
 *  1. PIANO ({@link com.taltezo.thehollow.config.HollowConfig#nightmarePianoTicks}): slapers worden
 *     gewekt en iedere deelnemer hoort de piano.
 *  2. STORM ({@link com.taltezo.thehollow.config.HollowConfig#nightmareStormTicks}): onweer wordt
 *     geforceerd en {@link com.taltezo.thehollow.config.HollowConfig#nightmareLightningCount} bliksems
 *     slaan in rond elke deelnemer, waarvan een deel brandend.
 *  3. COUNTDOWN ({@link com.taltezo.thehollow.config.HollowConfig#nightmareCountdownSeconds}): de
 *     seconden tellen af in beeld, terwijl voor elke deelnemer een Hollow in het zicht staat
 *     ({@link HollowEntity#beginNightmareStand}).
 *  4. CHASE ({@link com.taltezo.thehollow.config.HollowConfig#nightmareChaseSeconds}): de titel
 *     verdwijnt en de Hollows gaan op de jacht ({@link HollowEntity#startNightmareChase}). Daarna worden
 *     ze verwijderd, worden weer en tijd hersteld en verschijnt het eindbericht.
 *
 * {@link #forceStart()} start 'm los van de kans.
 */
public final class NightmareDirector {
    private NightmareDirector() {
    }

    private enum Phase {
        PIANO, STORM, COUNTDOWN, CHASE
    }

    /**
     * All state is static, so only one nightmare runs at a time for the whole server. While active
     * is true, new starts are refused.
     */
    private static boolean active;
    private static boolean bootstrapPending;
    private static Phase phase = Phase.PIANO;
    private static int phaseTicks;
    private static int strikesDone;
    private static int lastCountdownShown = -1;

    private static final Set<UUID> participants = new HashSet<>();
    /** Per speler de ID van zijn Hollow uit de countdown. */
    private static final Map<UUID, UUID> entityByPlayer = new HashMap<>();
    private static final Set<class_3218> affectedLevels = new HashSet<>();

    /**
     * Slaapgebeurtenis: start soms de nachtmerrie. Geeft {@code true} als er al een nachtmerrie loopt of
     * er net een gestart is.
     */
    public static boolean onSleepSkip(class_3218 level) {
        HollowConfig c = HollowConfig.get();
        if (!c.nightmareEnabled) {
            return false;
        }
        if (active) {
            return true;
        }
        // The nightmare starts only when the roll is below nightmareChance. A chance of 0 or less
        // never starts it.
        if (level.field_9229.method_43058() >= c.nightmareChance) {
            return false;
        }
        // Starting only sets flags; participants are gathered on the next server tick by
        // bootstrap, whether the start came from sleep or forceStart.
        active = true;
        bootstrapPending = true;
        return true;
    }

    /** Start de nachtmerrie los van de kans. Geeft {@code false} als er al een loopt. */
    public static boolean forceStart() {
        if (active) {
            return false;
        }
        active = true;
        bootstrapPending = true;
        return true;
    }

    public static boolean isActive() {
        return active;
    }

    public static void onServerTick(MinecraftServer server) {
        if (!active) {
            return;
        }
        HollowConfig c = HollowConfig.get();
        if (bootstrapPending) {
            // Bootstrap runs before the phase switch, so the first PIANO tick is counted in the
            // same tick.
            bootstrap(server, c);
            bootstrapPending = false;
        }
        // One phase handler runs per tick. Each enter* method resets phaseTicks to 0.
        switch (phase) {
            case PIANO -> tickPiano(server, c);
            case STORM -> tickStorm(server, c);
            case COUNTDOWN -> tickCountdown(server, c);
            case CHASE -> tickChase(server, c);
        }
    }

    private static void bootstrap(MinecraftServer server, HollowConfig c) {
        // Cleared first so entries from an earlier run cannot carry over.
        participants.clear();
        entityByPlayer.clear();
        affectedLevels.clear();
        for (class_3222 p : server.method_3760().method_14571()) {
            // Creative players are not excluded here, unlike in the jumpscare and lurker checks.
            if (!p.method_5805() || p.method_7325()) {
                continue;
            }
            participants.add(p.method_5667());
            // Only levels that held a participant at start get forced thunder and are restored in
            // finish.
            affectedLevels.add(p.method_51469());
            // Slapende spelers worden gewekt.
            if (p.method_6113()) {
                p.method_7358(false, false);
            }
            playPiano(p, c);
        }
        phase = Phase.PIANO;
        phaseTicks = 0;
        strikesDone = 0;
        lastCountdownShown = -1;
        if (c.directorLogging) {
            TheHollow.LOGGER.info("[thehollow] Nachtmerrie gestart voor {} speler(s).", participants.size());
        }
    }

    private static void tickPiano(MinecraftServer server, HollowConfig c) {
        // De piano wordt alleen bij de start afgespeeld; hier wordt alleen de duur van de fase geteld.
        if (++phaseTicks >= c.nightmarePianoTicks) {
            enterStorm(server, c);
        }
    }

    private static void enterStorm(MinecraftServer server, HollowConfig c) {
        phase = Phase.STORM;
        phaseTicks = 0;
        strikesDone = 0;
        // Geef het onweer lang genoeg in alle fasen (storm + countdown + chase) zodat het niet stopt.
        int rest = c.nightmareStormTicks + c.nightmareCountdownSeconds * 20 + c.nightmareChaseSeconds * 20 + 100;
        for (class_3218 lvl : affectedLevels) {
            forceThunder(lvl, rest);
        }
    }

    private static void tickStorm(MinecraftServer server, HollowConfig c) {
        phaseTicks++;
        int want = c.nightmareLightningCount;
        // Strike k fires once phaseTicks reaches k * stormTicks / want; the long cast keeps the
        // product from overflowing. Example: stormTicks 200 and want 5 give strikes at ticks 1,
        // 40, 80, 120 and 160. The loop can fire several strikes in one tick when want exceeds
        // stormTicks.
        while (want > 0 && strikesDone < want
                && phaseTicks >= (int) ((long) strikesDone * c.nightmareStormTicks / want)) {
            boolean fire = isFireStrike(strikesDone, want, c.nightmareFireLightningCount);
            strikeAll(server, c, fire);
            strikesDone++;
        }
        // The last threshold is below stormTicks, so every strike has fired before the phase ends.
        if (phaseTicks >= c.nightmareStormTicks) {
            enterCountdown(server, c);
        }
    }

    /** Verdeelt {@code fireCount} brandende bliksems gelijkmatig over {@code total} slagen. */
    private static boolean isFireStrike(int index, int total, int fireCount) {
        if (fireCount <= 0) {
            return false;
        }
        if (fireCount >= total) {
            return true;
        }
        // A strike burns when floor(i * fireCount / total) steps up between i and i + 1, which
        // happens exactly fireCount times. Example: total 5 and fire 2 make strikes 2 and 4 burn.
        return ((int) ((long) index * fireCount / total)) != ((int) ((long) (index + 1) * fireCount / total));
    }

    /** Laat één bliksem inslaan rond elke deelnemer en past het slag-effect toe. */
    private static void strikeAll(MinecraftServer server, HollowConfig c, boolean fire) {
        for (class_3222 p : onlineParticipants(server)) {
            class_3218 lvl = p.method_51469();
            double a = lvl.field_9229.method_43058() * Math.PI * 2;
            double minR = fire ? c.nightmareFireMinDistance : 2.0; // niet-brandend: dichtbij, maar niet op de speler
            // Clamped at 0, so a radius below minR puts every strike exactly at minR.
            double span = Math.max(0.0, c.nightmareLightningRadius - minR);
            double r = minR + lvl.field_9229.method_43058() * span;
            int sx = class_3532.method_15357(p.method_23317() + Math.cos(a) * r);
            int sz = class_3532.method_15357(p.method_23321() + Math.sin(a) * r);
            int sy = lvl.method_8624(class_2902.class_2903.field_13197, sx, sz);
            class_1538 bolt = class_1299.field_6112.method_5883(lvl);
            if (bolt != null) {
                bolt.method_24203(sx + 0.5, sy, sz + 0.5);
                bolt.method_29498(!fire); // niet-brandend: alleen cosmetisch, zonder vuur
                lvl.method_8649(bolt);
            }
            // The effect is applied even when no bolt could be created.
            applyStrikeEffect(p, c);
        }
    }

    /** Het slag-effect uit de config: misselijkheid ({@code nausea}), geen ({@code none}) of anders duisternis. */
    private static void applyStrikeEffect(class_3222 p, HollowConfig c) {
        class_6880<class_1291> eff = switch (c.nightmareStrikeEffect.toLowerCase(Locale.ROOT)) {
            case "nausea" -> class_1294.field_5916;
            case "none" -> null;
            default -> class_1294.field_38092;
        };
        // A duration of 0 or less disables the effect, just like "none".
        if (eff != null && c.nightmareStrikeEffectTicks > 0) {
            p.method_6092(new class_1293(eff, c.nightmareStrikeEffectTicks, 0, false, false));
        }
    }

    private static void enterCountdown(MinecraftServer server, HollowConfig c) {
        phase = Phase.COUNTDOWN;
        phaseTicks = 0;
        lastCountdownShown = -1;
        for (class_3222 p : onlineParticipants(server)) {
            // Korte fade-timing voor de aftel-titels.
            p.field_13987.method_14364(new class_5905(2, 22, 6));
            spawnStandFor(p, c);
        }
    }

    /** Zet een Hollow op {@code nightmareStandDistance} voor de speler, met het gezicht naar de speler. */
    private static void spawnStandFor(class_3222 p, HollowConfig c) {
        class_3218 lvl = p.method_51469();
        HollowEntity h = ModEntities.HOLLOW.method_5883(lvl);
        if (h == null) {
            return;
        }
        class_243 look = p.method_5828(1f);
        double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        // Looking straight up or down falls back to +Z (dx 0, dz 1).
        double dx = lh < 1.0e-4 ? 0 : look.field_1352 / lh, dz = lh < 1.0e-4 ? 1 : look.field_1350 / lh;
        // Adding the direction places the Hollow in front of the player, unlike the jumpscare,
        // which spawns it behind.
        double sx = p.method_23317() + dx * c.nightmareStandDistance;
        double sz = p.method_23321() + dz * c.nightmareStandDistance;
        // Yaw is computed from the stand position back to the player, so the Hollow faces the
        // player.
        float yaw = (float) (class_3532.method_15349(p.method_23321() - sz, p.method_23317() - sx) * (180.0 / Math.PI)) - 90f;
        h.method_5808(sx, p.method_23318(), sz, yaw, 0f);
        h.method_5847(yaw);
        lvl.method_8649(h);
        h.beginNightmareStand(p.method_5667());
        // Only players whose Hollow was created get an entry; entityFor returns null for the
        // others.
        entityByPlayer.put(p.method_5667(), h.method_5667());
    }

    private static void tickCountdown(MinecraftServer server, HollowConfig c) {
        int totalTicks = c.nightmareCountdownSeconds * 20;
        int remaining = Math.max(0, totalTicks - phaseTicks);
        // Example with 3 seconds: totalTicks is 60; phaseTicks 0 shows 3, 21 shows 2, 41 shows 1
        // and 60 shows 0. A title is sent only when the number changes.
        int secondsLeft = (remaining + 19) / 20; // bijv. 3→2→1→0
        if (secondsLeft != lastCountdownShown) {
            lastCountdownShown = secondsLeft;
            class_2561 num = class_2561.method_43470(Integer.toString(secondsLeft))
                    .method_27695(class_124.field_1079, class_124.field_1067);
            for (class_3222 p : onlineParticipants(server)) {
                p.field_13987.method_14364(new class_5904(num));
            }
        }
        // Incremented after the display, so the first countdown tick shows the full count.
        phaseTicks++;
        // De '0' blijft nog een seconde staan voordat de jacht begint.
        if (phaseTicks >= totalTicks + 20) {
            enterChase(server, c);
        }
    }

    private static void enterChase(MinecraftServer server, HollowConfig c) {
        phase = Phase.CHASE;
        phaseTicks = 0;
        // The Hollows receive the same duration that tickChase counts before finish.
        int life = c.nightmareChaseSeconds * 20;
        for (class_3222 p : onlineParticipants(server)) {
            // Titelbeeld weg.
            p.field_13987.method_14364(new class_5888(false));
            // The Hollow is looked up in the player's current level. If the player changed level
            // it is not found and does not chase.
            HollowEntity h = entityFor(p);
            if (h != null) {
                h.startNightmareChase(life);
            }
        }
    }

    private static void tickChase(MinecraftServer server, HollowConfig c) {
        phaseTicks++;
        if (phaseTicks >= c.nightmareChaseSeconds * 20) {
            finish(server, c);
        }
    }

    private static void finish(MinecraftServer server, HollowConfig c) {
        // Verwijder alle Hollows van de nachtmerrie.
        for (UUID entityId : entityByPlayer.values()) {
            // Every level is searched, since the Hollow need not be in a participant's current
            // level. The search stops at the first match.
            for (class_3218 lvl : server.method_3738()) {
                class_1297 ent = lvl.method_14190(entityId);
                if (ent instanceof HollowEntity) {
                    ent.method_31472();
                    break;
                }
            }
        }
        // Weer herstellen en, bij een daglichtcyclus, door naar de volgende ochtend.
        for (class_3218 lvl : affectedLevels) {
            lvl.method_14195();
            if (lvl.method_8450().method_8355(class_1928.field_19396) && lvl.method_8597().comp_642() && !lvl.method_8597().method_29960()) {
                // Rounds up to the next multiple of 24000. Example: time 37500 gives dayAhead
                // 61500, which becomes 61500 - 13500 = 48000.
                long dayAhead = lvl.method_8532() + 24000L;
                lvl.method_29199(dayAhead - dayAhead % 24000L);
            }
        }
        // Fade + leeg + einde-bericht.
        if (c.nightmareEndMessage != null && !c.nightmareEndMessage.isBlank()) {
            class_2561 msg = class_2561.method_43470(c.nightmareEndMessage)
                    .method_27692(class_124.field_1068);
            for (class_3222 p : onlineParticipants(server)) {
                p.field_13987.method_14364(new class_5905(10, 70, 20));
                p.field_13987.method_14364(new class_5904(class_2561.method_43473()));
                p.field_13987.method_14364(new class_5903(msg));
            }
        }
        if (c.directorLogging) {
            TheHollow.LOGGER.info("[thehollow] Nachtmerrie afgerond; weer + tijd hersteld.");
        }
        // Clears all state so that onSleepSkip or forceStart can begin a new run.
        reset();
    }

    private static void reset() {
        active = false;
        bootstrapPending = false;
        phase = Phase.PIANO;
        phaseTicks = 0;
        strikesDone = 0;
        lastCountdownShown = -1;
        participants.clear();
        entityByPlayer.clear();
        affectedLevels.clear();
    }

    private static void forceThunder(class_3218 lvl, int durationTicks) {
        // Levels that fail these dimension checks get no forced thunder, but finish still calls
        // method_14195 on them.
        if (!lvl.method_8597().comp_642() || lvl.method_8597().method_29960()) {
            return;
        }
        lvl.method_27910(0, durationTicks, true, true);
    }

    private static void playPiano(class_3222 p, HollowConfig c) {
        p.field_13987.method_14364(new class_2765(
                ModSounds.SCARY_PIANO, class_3419.field_15250,
                p, (float) c.nightmarePianoVolume, 1.0f, p.method_59922().method_43055()));
    }

    /**
     * Players who are offline, dead or spectating are filtered out on each call but stay in
     * participants, so they count again once they qualify.
     */
    private static List<class_3222> onlineParticipants(MinecraftServer server) {
        List<class_3222> out = new ArrayList<>();
        for (UUID id : participants) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null && p.method_5805() && !p.method_7325()) {
                out.add(p);
            }
        }
        return out;
    }

    private static HollowEntity entityFor(class_3222 p) {
        UUID eid = entityByPlayer.get(p.method_5667());
        if (eid == null) {
            return null;
        }
        class_1297 e = p.method_51469().method_14190(eid);
        return e instanceof HollowEntity h ? h : null;
    }
}
