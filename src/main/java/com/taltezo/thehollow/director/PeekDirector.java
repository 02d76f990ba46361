package com.taltezo.thehollow.director;

import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.registry.ModEntities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * "Doorgang-peek": opent een speler met de hand een dichte deur, dan kan
 * The Hollow aan de ANDERE kant verschijnen, zodat je hem eerst ziet.
 *
 * Voorwaarden (tenzij de peek vooraf is gewapend):
 *  - speler is geen toeschouwer en niet creatief;
 *  - dimensie zonder vaste tijd en met hemellicht;
 *  - de willekeurige periode van dagen sinds de vorige peek is voorbij;
 *  - de globale event-pauze staat het toe;
 *  - er is geen Hollow in de buurt.
 */
public final class PeekDirector {

    private PeekDirector() {}

    /** Vroegste spelertijd waarop per speler de volgende peek mag. */
    private static final Map<UUID, Long> nextAllowed = new HashMap<>();

    /** Spelers voor wie de volgende deur-open een peek forceert, zonder
     *  periode-, pauze- of nabijheidscontrole. */
    private static final Set<UUID> armed = new HashSet<>();

    public static void arm(UUID playerId) {
        armed.add(playerId);
    }

    /** Dichte deur, valluik of hek dat met de hand open kan (geen ijzer). */
    public static boolean isOpeningHandDoor(class_2680 state) {
        class_2248 block = state.method_26204();
        boolean door = block instanceof class_2323 || block instanceof class_2533 || block instanceof class_2349;
        if (door && block != class_2246.field_9973 && block != class_2246.field_10453) {
            // This only matches blocks that have the open property and are still closed, which
            // means it must see the state before opening.
            return state.method_28498(class_2741.field_12537) && !state.method_11654(class_2741.field_12537);
        }
        return false;
    }

    /** Wordt aangeroepen bij het openen van een deur; spawnt eventueel een peek. */
    public static void onDoorOpen(class_3218 world, class_3222 player, class_2338 doorPos) {
        HollowConfig c = HollowConfig.get();
        // Spectators and a disabled peek return before the arm is read, so the arm survives those
        // calls.
        if (!c.peekEnabled || player.method_7325()) return;

        // The arm is used up here even if the spawn below fails.
        boolean forced = armed.remove(player.method_5667());

        UUID id = player.method_5667();
        long now = world.method_8532();

        if (!forced) {
            if (player.method_7337() || world.method_8597().method_29960()) return;
            if (!world.method_8597().comp_642()) return;

            Long next = nextAllowed.get(id);
            // The first qualifying door only starts the timer, so no peek happens before at least
            // peekPeriodDaysMin days have passed.
            if (next == null) {
                nextAllowed.put(id, now + CaveSoundDirector.randDays(world, c.peekPeriodDaysMin, c.peekPeriodDaysMax));
                return;
            }
            if (now < next) return;
            if (!EventGate.ready(id, now)) return;
            if (hollowNear(world, player, c.peekSuppressRange)) return;
        }

        // Forced peeks leave the timer and the event gate untouched. A failed spawn keeps the old
        // timer, so the next door opening retries.
        if (spawnPeek(world, player, doorPos, c) && !forced) {
            nextAllowed.put(id, now + CaveSoundDirector.randDays(world, c.peekPeriodDaysMin, c.peekPeriodDaysMax));
            EventGate.note(id, now);
        }
    }

    private static boolean spawnPeek(class_3218 world, class_3222 player, class_2338 doorPos, HollowConfig c) {
        double dirX = player.method_23317() - (doorPos.method_10263() + 0.5);
        double dirZ = player.method_23321() - (doorPos.method_10260() + 0.5);
        double len = Math.sqrt(dirX * dirX + dirZ * dirZ);
        // A player standing exactly on the door centre gets +Z as a fallback, which avoids
        // dividing by zero.
        if (len < 1.0e-4) { dirX = 0; dirZ = 1; len = 1; }
        dirX /= len;
        dirZ /= len;

        // The spawn mirrors the player through the door centre: a player 2 blocks east of it with
        // peekDistance 3 puts the spawn 3 blocks west.
        double spawnX = doorPos.method_10263() + 0.5 - dirX * c.peekDistance;
        double spawnZ = doorPos.method_10260() + 0.5 - dirZ * c.peekDistance;

        HollowEntity hollow = ModEntities.HOLLOW.method_5883(world);
        if (hollow == null) return false;

        // Kijkt door de deurgang naar de speler.
        float yaw = (float) (class_3532.method_15349(player.method_23321() - spawnZ, player.method_23317() - spawnX) * (180.0 / Math.PI)) - 90.0f;
        // Height is taken from the player's feet, not from the door.
        hollow.method_5808(spawnX, player.method_23318(), spawnZ, yaw, 0.0f);
        hollow.method_5847(yaw);

        world.method_8649(hollow);
        hollow.beginPeek(player.method_5667(), false);
        return true;
    }

    private static boolean hollowNear(class_3218 world, class_3222 player, double range) {
        // The search box is the player's box grown by range on every axis.
        return !world.method_18467(HollowEntity.class, player.method_5829().method_1014(range)).isEmpty();
    }
}
