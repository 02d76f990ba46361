package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Ondergronds grot-geluid: als je recent gemijnd hebt en geen zicht op de lucht hebt,
 * krijg je eens per willekeurig aantal dagen ({@code caveSoundPeriodDaysMin..Max})
 * een grot-geluid te horen. Werkt ongeacht fase.
 */
public final class CaveSoundDirector {
    private CaveSoundDirector() {}

    /**
     * Ticks in one in-game day.
     */
    private static final int DAY_TICKS = 24000;

    /**
     * Entries are only ever added or overwritten here, never removed.
     */
    private static final Map<UUID, Long> lastMineTick = new HashMap<>();
    /**
     * Holds level day time, not server ticks, so setting the time back delays the next sound.
     */
    private static final Map<UUID, Long> nextAllowed = new HashMap<>();

    /** Markeert dat deze speler op {@code serverTick} een blok uitbrak. */
    public static void noteMining(UUID player, long serverTick) {
        lastMineTick.put(player, serverTick);
    }

    /** Mijnde deze speler binnen de laatste {@code windowTicks}? */
    public static boolean minedWithin(UUID player, long now, int windowTicks) {
        Long last = lastMineTick.get(player);
        // The window is inclusive: mining exactly windowTicks ago still counts.
        return last != null && (now - last) <= windowTicks;
    }

    public static void onServerTick(MinecraftServer server) {
        HollowConfig cfg = HollowConfig.get();
        if (!cfg.caveSoundEnabled) return;
        if (server.method_3780() % cfg.caveSoundCheckIntervalTicks != 0L) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_5805() || player.method_7325() || player.method_7337()) continue;
            class_3218 level = player.method_51469();
            // Alleen in dimensies zonder vaste tijd en met hemellicht.
            if (level.method_8597().method_29960() || !level.method_8597().comp_642()) continue;
            if (!minedWithin(player.method_5667(), server.method_3780(), cfg.caveSoundMiningWindowTicks)) continue;
            if (level.method_8311(player.method_24515())) continue; // alleen ondergronds (geen zicht op de lucht)

            long dayTime = level.method_8532();
            UUID id = player.method_5667();
            Long next = nextAllowed.get(id);
            // The first eligible check only schedules, so the first sound comes at least one
            // period after that.
            if (next == null || dayTime < next) {
                // Nog niet aan de beurt; de eerste keer wordt alleen het volgende slot gepland.
                if (next == null) {
                    nextAllowed.put(id, dayTime + randDays(level, cfg.caveSoundPeriodDaysMin, cfg.caveSoundPeriodDaysMax));
                }
                continue;
            }
            // Slot bereikt: speel het af en plant het volgende.
            HollowSounds.playCaveSoundTo(player, cfg);
            nextAllowed.put(id, dayTime + randDays(level, cfg.caveSoundPeriodDaysMin, cfg.caveSoundPeriodDaysMax));
        }
    }

    static long randDays(class_3218 level, int min, int max) {
        // Days are drawn from min..max inclusive; when max <= min it uses min, but at least 1. The
        // cast to long before multiplying keeps large day counts from overflowing int. Example:
        // 2..5 days gives 48000..120000 ticks.
        int days = max <= min ? Math.max(1, min) : min + level.field_9229.method_43048(max - min + 1);
        return days * (long) DAY_TICKS;
    }
}
