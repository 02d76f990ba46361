package com.taltezo.thehollow.director;

import com.mojang.authlib.GameProfile;
import com.taltezo.thehollow.TheHollow;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.mixin.PlayerInfoUpdateAccessor;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

/**
 * Laat af en toe een nep-speler "meedoen": een regel in de TAB-lijst, join- en leave-berichten,
 * naderende voetstappen en een chatbericht. Alles wordt alleen naar de betrokken speler gestuurd;
 * er bestaat geen echte entiteit.
 */
public final class ImpostorDirector {

    private ImpostorDirector() {}

    /** Per-speler-schema van de impostor. */
    private static final PeriodicSpawner SCHED = new PeriodicSpawner();

    /** Toestand van een lopende impostor. */
    private static final class Impostor {
        UUID fakeId;
        String name;
        long startTick;
        long endTick;
        long footstepsAt;
        long footstepsUntil;
        long nextStepTick;
        long whisperAt;
        boolean whispered;
        boolean listed;
        class_243 stepDir = new class_243(1.0, 0.0, 0.0);
    }

    /** Lopende impostors, per speler-UUID. */
    private static final Map<UUID, Impostor> active = new HashMap<>();

    /**
     * Wordt elke servertick aangeroepen. Laat de lopende impostors verder lopen en, elke
     * {@code impostorCheckIntervalTicks}, het schema voor iedere geschikte speler in de bovenwereld.
     */
    public static void onServerTick(MinecraftServer server) {
        HollowConfig c = HollowConfig.get();
        // Running impostors keep advancing while impostorEnabled is off, so they still end and
        // leave the TAB list.
        advance(server, c);
        if (!c.impostorEnabled) return;
        long now = server.method_3780();
        // impostorCheckIntervalTicks must be positive, because a modulo by zero throws.
        if (now % c.impostorCheckIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            if (level.method_8597().method_29960()) continue;
            if (!level.method_8597().comp_642()) continue;

            SCHED.tick(player, level, c,
                    "impostor", c.impostorPeriodDaysMin, c.impostorPeriodDaysMax, -1.0,
                    PeriodicSpawner.Phase.ANY, true, ImpostorDirector::tryStart);
        }
    }

    /**
     * Start een impostor, tenzij er al een loopt of er een Hollow dichtbij is; geeft dan de reden terug.
     */
    private static String tryStart(class_3218 level, class_3222 player, HollowConfig c) {
        if (active.containsKey(player.method_5667())) return "er loopt al een impostor";
        if (hollowNear(level, player, c.impostorSuppressRange)) return "er is al een Hollow dichtbij";
        begin(level, player, c);
        return null;
    }

    /**
     * Beëindigt een eventuele lopende impostor en start direct een nieuwe.
     */
    public static void forceFor(class_3218 level, class_3222 player, HollowConfig c) {
        // The old impostor is ended first, so its TAB row goes and its leave message is sent.
        // remove returns null when none is running, and end ignores that.
        end(player, active.remove(player.method_5667()));
        begin(level, player, c);
    }

    private static void begin(class_3218 level, class_3222 player, HollowConfig c) {
        long now = level.method_8503().method_3780();
        Impostor im = new Impostor();
        // Every impostor gets a new random UUID, so its TAB row is separate from any real
        // player's.
        im.fakeId = UUID.randomUUID();
        im.name = pickName(player, c);
        im.startTick = now;
        im.endTick = now + c.impostorOnlineTicks;
        // The timings are fractions of the online time. With 1200 ticks and 0.5, footsteps start
        // 600 ticks in. Fractions of 1 or more fall after endTick and never happen.
        im.footstepsAt = now + (long) (c.impostorOnlineTicks * c.impostorFootstepsAt);
        im.footstepsUntil = im.footstepsAt + c.impostorFootstepTicks;
        im.nextStepTick = im.footstepsAt;
        im.whisperAt = now + (long) (c.impostorOnlineTicks * c.impostorWhisperAt);
        double a = level.field_9229.method_43058() * Math.PI * 2.0;
        im.stepDir = new class_243(Math.cos(a), 0.0, Math.sin(a));

        // listed is true only when the add packet was sent, and end removes the row only then.
        if (c.impostorTabListEnabled) im.listed = addToTabList(player, im.name, im.fakeId);
        if (c.impostorJoinMessage) {
            player.method_43496(class_2561.method_43469("multiplayer.player.joined", im.name)
                    .method_27692(class_124.field_1054));
        }
        active.put(player.method_5667(), im);
    }

    /** Laat elke lopende impostor een tick verder lopen; vergeet hem als de speler weg of dood is. */
    private static void advance(MinecraftServer server, HollowConfig c) {
        if (active.isEmpty()) return;
        long now = server.method_3780();

        Iterator<Map.Entry<UUID, Impostor>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Impostor> e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            Impostor im = e.getValue();

            // A departed player's impostor is dropped (end ignores a null player); a dead player,
            // still connected, gets the removal packet and leave message.
            if (player == null || !player.method_5805()) {
                end(player, im);
                it.remove();
                continue;
            }
            // The end check comes first, so nothing plays on or after endTick.
            if (now >= im.endTick) {
                end(player, im);
                it.remove();
                continue;
            }

            // Voetstappen binnen het venster, met vaste tussenpozen.
            if (c.impostorFootsteps && now >= im.footstepsAt && now < im.footstepsUntil
                    && now >= im.nextStepTick) {
                playStep(player, im, c, now);
                // The next step is timed from now. An interval of 0 plays a step every tick in the
                // window.
                im.nextStepTick = now + c.impostorFootstepIntervalTicks;
            }
            // Eenmalig chatbericht namens de impostor.
            if (!im.whispered && now >= im.whisperAt && !c.impostorWhisper.isBlank()) {
                im.whispered = true;
                player.method_43496(class_2561.method_43469("chat.type.text",
                        class_2561.method_43470(im.name), class_2561.method_43470(c.impostorWhisper)));
            }
        }
    }

    /** Speelt een voetstap die in de loop van het venster van de start- naar de eindafstand schuift. */
    private static void playStep(class_3222 player, Impostor im, HollowConfig c, long now) {
        // prog runs from 0 to 1 across the window, and Math.max guards an empty window. Example:
        // 50 ticks into a 200-tick window gives 0.25.
        double prog = class_3532.method_15350((double) (now - im.footstepsAt)
                / Math.max(1L, im.footstepsUntil - im.footstepsAt), 0.0, 1.0);
        double dist = class_3532.method_16436(prog, c.impostorFootstepStartDistance, c.impostorFootstepEndDistance);
        double sx = player.method_23317() + im.stepDir.field_1352 * dist;
        double sz = player.method_23321() + im.stepDir.field_1350 * dist;
        HollowSounds.playGroundStepTo(player, sx, player.method_23318(), sz, c.impostorFootstepVolume);
    }

    /**
     * Haalt de impostor uit de TAB-lijst en stuurt het leave-bericht.
     */
    private static void end(class_3222 player, Impostor im) {
        // Both arguments may be null, for example from forceFor with no running impostor.
        if (im == null || player == null) return;
        HollowConfig c = HollowConfig.get();
        if (im.listed) {
            player.field_13987.method_14364(new class_7828(List.of(im.fakeId)));
        }
        if (c.impostorJoinMessage) {
            player.method_43496(class_2561.method_43469("multiplayer.player.left", im.name)
                    .method_27692(class_124.field_1054));
        }
    }

    /**
     * Zet de impostor in de TAB-lijst van de speler, met de skin van die speler. Geeft {@code false}
     * terug als dat mislukt; de rest van het event gaat dan door.
     */
    private static boolean addToTabList(class_3222 player, String name, UUID fakeId) {
        try {
            GameProfile fake = new GameProfile(fakeId, name);
            // Copying the player's profile properties gives the fake row that player's skin.
            fake.getProperties().putAll(player.method_7334().getProperties());

            // Het pakket wordt voor de speler zelf gemaakt en daarna via de accessor omgezet naar de nep-regel.
            class_2703 packet = new class_2703(class_2703.class_5893.field_29136, player);
            PlayerInfoUpdateAccessor acc = (PlayerInfoUpdateAccessor) packet;
            acc.setActions(EnumSet.of(
                    class_2703.class_5893.field_29136,
                    class_2703.class_5893.field_40700,
                    class_2703.class_5893.field_29137,
                    class_2703.class_5893.field_29138));
            acc.setEntries(List.of(new class_2703.class_2705(
                    fakeId, fake, true, player.field_13987.method_52405(),
                    class_1934.field_9215, null, null)));

            player.field_13987.method_14364(packet);
            return true;
        } catch (Throwable t) {
            TheHollow.LOGGER.warn("[thehollow] Kon de impostor niet in de TAB-lijst zetten; de rest van het event gaat door.", t);
            return false;
        }
    }

    /** Kiest de naam: de ingestelde naam, anders eventueel die van een andere speler, anders die van de speler zelf. */
    private static String pickName(class_3222 of, HollowConfig c) {
        if (!c.impostorName.isBlank()) return c.impostorName;
        if (c.impostorUseOtherPlayerName) {
            List<class_3222> others = of.field_13995.method_3760().method_14571().stream()
                    .filter(p -> p != of && !p.method_7325()).toList();
            if (!others.isEmpty()) {
                class_3222 pick = others.get(of.method_59922().method_43048(others.size()));
                return pick.method_7334().getName();
            }
        }
        return of.method_7334().getName();
    }

    /** Is er al een Hollow binnen {@code range} van de speler? */
    private static boolean hollowNear(class_3218 level, class_3222 player, double range) {
        return !level.method_18467(HollowEntity.class, player.method_5829().method_1014(range)).isEmpty();
    }

    /** Vergeet de lopende impostor van een speler, zonder verdere berichten. */
    public static void forget(UUID player) {
        // No removal packet or message is sent here, so a listed row stays on the player's client.
        active.remove(player);
    }
}
