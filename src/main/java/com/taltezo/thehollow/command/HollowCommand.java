/*
 * Registers one operator-only command tree under "hollow" and routes each subcommand to a static
 * handler that triggers one scare, moves or inspects nearby Hollow entities, or reloads the
 * config. Most handlers read the executing player, pass the level, player and a fresh
 * HollowConfig.get() to one director, and turn its boolean into a failure reply with result 0 or a
 * green feedback reply with result 1. The anim, lure and debug handlers instead share
 * nearestHollow or the same 128-block box query to find entities around the source position.
 * Handlers keep no state between runs, so ordering between subcommands only matters through state
 * the directors or entities hold themselves.
 */
package com.taltezo.thehollow.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.taltezo.thehollow.config.HollowConfig;
import com.taltezo.thehollow.director.AdrenalineDirector;
import com.taltezo.thehollow.director.CongregationDirector;
import com.taltezo.thehollow.director.FalseWallsDirector;
import com.taltezo.thehollow.director.FlashDirector;
import com.taltezo.thehollow.director.GrabDirector;
import com.taltezo.thehollow.director.HollowDirector;
import com.taltezo.thehollow.director.ImpostorDirector;
import com.taltezo.thehollow.director.IntroFlashDirector;
import com.taltezo.thehollow.director.JumpscareDirector;
import com.taltezo.thehollow.director.LurkerDirector;
import com.taltezo.thehollow.director.NightmareDirector;
import com.taltezo.thehollow.director.PeekDirector;
import com.taltezo.thehollow.director.PoltergeistDirector;
import com.taltezo.thehollow.director.RocketJumpscareDirector;
import com.taltezo.thehollow.director.SpawnPlacer;
import com.taltezo.thehollow.director.VisitDirector;
import com.taltezo.thehollow.director.WatcherDirector;
import com.taltezo.thehollow.director.WhispererDirector;
import com.taltezo.thehollow.entity.HollowEntity;
import com.taltezo.thehollow.entity.HollowState;
import com.taltezo.thehollow.registry.ModEntities;
import com.taltezo.thehollow.sound.HollowSounds;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static members; nothing here is instantiated or stored between command runs.
 */
public final class HollowCommand {

    /**
     * Private so the class cannot be instantiated; everything is reached through register and the
     * handler method references.
     */
    private HollowCommand() {
    }

    /**
     * Call once with the dispatcher to add the tree; the requires check sits on the root literal,
     * so every subcommand below inherits the same permission gate.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Each handler returns the command's integer result: 0 when nothing happened, 1 on
        // success, and for debug the number of Hollows listed. In the lure branch, Brigadier
        // checks literal children before argument children, so "lure clear" reaches lureClear
        // rather than being parsed as a position. The anim name is a single word, and its
        // suggestions come from HollowEntity.TRIGGERABLE, the same list quoted back when
        // playAction rejects a name.
        dispatcher.register(class_2170.method_9247("hollow")
                .requires(src -> src.method_9259(2)) // op-level 2 (cheats)
                .then(class_2170.method_9247("debug").executes(HollowCommand::debug))
                .then(class_2170.method_9247("reload")
                        .executes(HollowCommand::reload))
                .then(class_2170.method_9247("spawn")
                        .executes(HollowCommand::spawn))
                .then(class_2170.method_9247("encounter")
                        .executes(HollowCommand::encounter))
                .then(class_2170.method_9247("jumpscare")
                        .executes(HollowCommand::jumpscare))
                .then(class_2170.method_9247("rocket")
                        .executes(HollowCommand::rocket))
                .then(class_2170.method_9247("stalk")
                        .executes(HollowCommand::stalk))
                .then(class_2170.method_9247("lurk")
                        .executes(HollowCommand::lurk))
                .then(class_2170.method_9247("nightmare")
                        .executes(HollowCommand::nightmare))
                .then(class_2170.method_9247("flash")
                        .executes(HollowCommand::flash))
                .then(class_2170.method_9247("cave")
                        .executes(HollowCommand::cave))
                .then(class_2170.method_9247("whisper")
                        .executes(HollowCommand::whisper))
                .then(class_2170.method_9247("peek")
                        .executes(HollowCommand::peek))
                .then(class_2170.method_9247("doors")
                        .executes(HollowCommand::doors))
                .then(class_2170.method_9247("chests")
                        .executes(HollowCommand::chests))
                .then(class_2170.method_9247("adrenaline")
                        .executes(HollowCommand::adrenaline))
                .then(class_2170.method_9247("grab")
                        .executes(HollowCommand::grab))
                .then(class_2170.method_9247("falsewalls")
                        .executes(HollowCommand::falseWalls))
                .then(class_2170.method_9247("congregation")
                        .executes(HollowCommand::congregation))
                .then(class_2170.method_9247("visit")
                        .executes(HollowCommand::visit))
                .then(class_2170.method_9247("impostor")
                        .executes(HollowCommand::impostor))
                .then(class_2170.method_9247("introreset")
                        .executes(HollowCommand::introreset))
                .then(class_2170.method_9247("anim")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9253(HollowEntity.TRIGGERABLE, b))
                                .executes(HollowCommand::anim)))
                .then(class_2170.method_9247("lure")
                        .then(class_2170.method_9247("clear").executes(HollowCommand::lureClear))
                        .then(class_2170.method_9244("pos", class_2262.method_9698())
                                .executes(HollowCommand::lureAt))));
    }

    /** Dichtstbijzijnde Hollow binnen 128 blokken van de origin, of null. */
    @Nullable
    private static HollowEntity nearestHollow(class_3218 level, class_243 origin) {
        // Stays null when the query returns nothing, which callers report as "no Hollow within 128
        // blocks".
        HollowEntity best = null;
        // Starts at the largest double so the first entity found always becomes the initial best.
        double bestSq = Double.MAX_VALUE;
        // The search box is the zero-size box at origin grown by 128 on every side, so it is a
        // cube and not a sphere: a Hollow at offset (100, 100, 100) is about 173 blocks away yet
        // still found, and a corner can be up to about 222 blocks away.
        for (HollowEntity h : level.method_18467(HollowEntity.class, new class_238(origin, origin).method_1014(128.0))) {
            // method_5707 yields a squared distance (encounter takes its square root for display),
            // so squares are compared directly without any sqrt.
            double d = h.method_5707(origin);
            // Strict less-than means that when two Hollows are equally close, the one returned
            // first by the query wins.
            if (d < bestSq) {
                bestSq = d;
                best = h;
            }
        }
        return best;
    }

    /** /hollow anim <naam> — speelt een triggerbare animatie af op de dichtstbijzijnde Hollow. */
    private static int anim(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // The search is centred on the source position, so a console or command block targets the
        // Hollow nearest to itself rather than to any player.
        HollowEntity h = nearestHollow(src.method_9225(), src.method_9222());
        if (h == null) {
            src.method_9213(class_2561.method_43470("Geen Hollow binnen 128 blokken."));
            return 0;
        }
        // playAction returns false for names it does not accept; the reply then lists every entry
        // of HollowEntity.TRIGGERABLE, so suggestions and the error share one list.
        if (!h.playAction(name)) {
            src.method_9213(class_2561.method_43470("Onbekende animatie: " + name + " — keuze: "
                    + String.join(", ", HollowEntity.TRIGGERABLE)));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] animatie " + name + " getriggerd.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /** /hollow lure <pos> — lokt de dichtstbijzijnde Hollow naar de blok-positie (hij graaft/bouwt naartoe). */
    private static int lureAt(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        // Parsing the block-position argument can throw CommandSyntaxException, which leaves this
        // method before any Hollow is looked up.
        class_2338 pos = class_2262.method_48299(ctx, "pos");
        HollowEntity h = nearestHollow(src.method_9225(), src.method_9222());
        if (h == null) {
            src.method_9213(class_2561.method_43470("Geen Hollow binnen 128 blokken."));
            return 0;
        }
        // Adds 0.5 to x and z to aim at the block's centre while keeping y at its floor; for
        // example, block (10, 64, -3) becomes (10.5, 64.0, -2.5).
        h.setLuredPos(new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5));
        src.method_9226(() -> class_2561.method_43470("[Hollow] gelokt naar " + pos.method_23854() + " — graaft/bouwt er nu naartoe.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /** /hollow lure clear — wist de lure van de dichtstbijzijnde Hollow. */
    private static int lureClear(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        HollowEntity h = nearestHollow(src.method_9225(), src.method_9222());
        if (h == null) {
            src.method_9213(class_2561.method_43470("Geen Hollow binnen 128 blokken."));
            return 0;
        }
        // Passing null to setLuredPos is how an existing lure is removed; the same setter both
        // sets and clears it.
        h.setLuredPos(null);
        src.method_9226(() -> class_2561.method_43470("[Hollow] lure gewist.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Lists every Hollow in the same 128-block cube that nearestHollow searches, one coloured
     * status line each, rather than only the closest one.
     */
    private static int debug(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3218 level = src.method_9225();
        class_243 origin = src.method_9222();
        var hollows = level.method_18467(HollowEntity.class, new class_238(origin, origin).method_1014(128.0));
        // An empty area is reported as grey feedback instead of a failure reply, yet it still
        // returns 0 like the other not-found paths.
        if (hollows.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("Geen Hollow binnen 128 blokken.").method_27692(class_124.field_1080), false);
            return 0;
        }
        for (HollowEntity h : hollows) {
            // Each line is built into a fresh local inside the loop, so the lambda captures that
            // iteration's text and not a shared variable.
            class_2561 line = describe(level, h);
            src.method_9226(() -> line, false);
        }
        // Returning the list size gives the command result as the number of Hollows described,
        // such as 2 when two are in range.
        return hollows.size();
    }

    /**
     * Builds one chat line showing state, posture, height, target, last known position, position
     * and surge status, tinted by a colour chosen from the state.
     */
    private static class_2561 describe(class_3218 level, HollowEntity h) {
        HollowState state = h.getState();
        // A switch expression over an enum without a default must cover every constant, so adding
        // a new HollowState value stops compilation here until it is given a colour.
        class_124 stateColor = switch (state) {
            case HUNTING -> class_124.field_1061;
            case STALKING -> class_124.field_1064;
            case BUILDING -> class_124.field_1075;
            case STARING -> class_124.field_1076;
            case MINING -> class_124.field_1065;
            case FLEEING -> class_124.field_1078;
            case SEARCHING -> class_124.field_1054;
            case IDLE -> class_124.field_1080;
        };

        UUID targetUuid = h.getTargetUuid();
        String targetName = "geen";
        if (targetUuid != null) {
            // Looks the target up by UUID in this level only; if that player is not found, it
            // falls back to the first 8 characters of the UUID, which is its first
            // hyphen-separated group.
            class_1657 p = level.method_18470(targetUuid);
            targetName = p != null ? p.method_5477().getString() : targetUuid.toString().substring(0, 8);
        }
        class_243 lkp = h.getLastKnownPos();
        // Without a last known position it prints "geen" ("none"), the same placeholder used when
        // there is no target.
        String lkpStr = lkp != null ? String.format("%.1f %.1f %.1f", lkp.field_1352, lkp.field_1351, lkp.field_1350) : "geen";
        String pos = String.format("%.1f %.1f %.1f", h.method_23317(), h.method_23318(), h.method_23321());
        // Shows "AAN" ("on") while a surge is active, and otherwise the remaining cooldown value,
        // such as "cd=40".
        String surge = h.isSurging() ? "AAN" : ("cd=" + h.getSurgeCooldown());
        // Checks run in priority order, climbing then swimming then crawling, so a Hollow that
        // reports both climbing and crawling is shown only as climbing.
        String houding = h.isClimbing() ? "KLIMT"
                : h.isSwimmingPose() ? "zwemt"
                : h.isCrawling() ? "kruipt" : "staat";

        // The h= figure is method_17682 on the entity, formatted to one decimal like every other
        // coordinate in the line.
        String msg = String.format(
                "[Hollow] state=%s | %s (h=%.1f) | target=%s | laatst-bekend=(%s) | pos=(%s) | surge=%s",
                state, houding, h.method_17682(), targetName, lkpStr, pos, surge);
        return class_2561.method_43470(msg).method_27692(stateColor);
    }

    private static int encounter(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        // Getting the executing player throws CommandSyntaxException when the source is not a
        // player, so this and every handler that calls it cannot run from the console.
        class_3222 player = src.method_9207();
        class_3218 level = src.method_9225();
        HollowConfig c = HollowConfig.get();
        // SpawnPlacer picks the location and HollowDirector.spawnEncounter creates the entity
        // there; both steps can fail separately, so each has its own reply.
        var pos = SpawnPlacer.find(level, player, c);
        if (pos == null) {
            src.method_9213(class_2561.method_43470("Geen geschikte spawn-plek gevonden (35-70 blk, uit zicht). Probeer opnieuw."));
            return 0;
        }
        if (!HollowDirector.spawnEncounter(level, player, pos, c)) {
            src.method_9213(class_2561.method_43470("Kon The Hollow niet aanmaken."));
            return 0;
        }
        // Square root of the squared distance gives blocks; %.0f then rounds it, while the (int)
        // casts on the coordinates truncate toward zero, so -12.7 prints as -12.
        double dist = Math.sqrt(player.method_5707(pos));
        src.method_9226(() -> class_2561.method_43470(String.format(
                "[Hollow] nacht-encounter gestart op %.0f blk afstand (%d %d %d).",
                dist, (int) pos.field_1352, (int) pos.field_1351, (int) pos.field_1350)).method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int jumpscare(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // The final false is passed unchanged to spawnJumpscare; flash passes the same false to
        // spawnFlash.
        if (!JumpscareDirector.spawnJumpscare(src.method_9225(), player, HollowConfig.get(), false)) {
            src.method_9213(class_2561.method_43470("Kon de jumpscare niet starten."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] jumpscare gewapend — hij staat achter je. Draai je om.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int rocket(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!RocketJumpscareDirector.spawnRocketForTest(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Kon de rocket-jumpscare niet starten."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] rocket-jumpscare gestart — hij staat vóór je te lachen...").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int stalk(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!WatcherDirector.spawnWatcherForTest(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Kon geen watcher plaatsen."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] een watcher staat je aan te staren in je blikveld. Kijk hem ~1s aan...").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int lurk(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!LurkerDirector.spawnLurkerForTest(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Kon geen lurker plaatsen."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] een lurker sluipt uit zicht rond je base. Draai je om en vang hem centraal in beeld...").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int whisper(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // The boolean only picks the wording: the command returns 1 whether or not a follower was
        // spawned.
        boolean spawned = WhispererDirector.forceFor(src.method_9225(), player, HollowConfig.get());
        src.method_9226(() -> class_2561.method_43470(spawned
                ? "[Hollow] whisper... er staat écht iets achter je. Draai je om."
                : "[Hollow] whisper... (deze keer geen volger — pure paranoia).").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int peek(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // Only arms a flag keyed by the player's UUID, with no level or config, so the actual
        // effect waits until that player later opens a door, trapdoor or gate.
        PeekDirector.arm(player.method_5667());
        src.method_9226(() -> class_2561.method_43470("[Hollow] peek gewapend — open nu een deur (of luik/hek) en hij komt er gegarandeerd doorheen.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int doors(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // PoltergeistDirector.forceFor serves two commands: false here selects the door effect and
        // true in chests selects chests, judging by the replies each one sends.
        if (!PoltergeistDirector.forceFor(src.method_9225(), player, HollowConfig.get(), false)) {
            src.method_9213(class_2561.method_43470("Geen deuren in de buurt."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] de deuren beginnen te klapperen...").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int chests(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!PoltergeistDirector.forceFor(src.method_9225(), player, HollowConfig.get(), true)) {
            src.method_9213(class_2561.method_43470("Geen kisten in de buurt."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] de kisten gaan open en dicht...").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int adrenaline(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // The director's result is not checked, so this command reports success and returns 1
        // every time a player runs it.
        AdrenalineDirector.forceFor(src.method_9225(), player, HollowConfig.get());
        src.method_9226(() -> class_2561.method_43470("[Hollow] adrenaline!").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int grab(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!GrabDirector.startGrab(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Kon de grab niet starten."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] GRAB — kijk maar niet weg, dat lukt toch niet.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int falseWalls(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!FalseWallsDirector.forceFor(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Geen plek voor een geloofwaardige muur — ga in een tunnel/grot staan en probeer opnieuw."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] draai je eens om. (Niets is echt veranderd — alleen jouw client denkt van wel.)").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int congregation(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!CongregationDirector.forceFor(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Geen dieren in de buurt om je aan te laten staren."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] ze kijken allemaal naar je.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int visit(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!VisitDirector.forceFor(src.method_9225(), player, HollowConfig.get())) {
            src.method_9213(class_2561.method_43470("Geen base gevonden — ga bij een bed of een paar kisten staan en probeer opnieuw."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] hij is langs geweest — kijk bij je bed. Loop je base uit en weer in voor de lach.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int impostor(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // As with adrenaline, the outcome of forceFor is ignored and the command always returns 1.
        ImpostorDirector.forceFor(src.method_9225(), player, HollowConfig.get());
        src.method_9226(() -> class_2561.method_43470("[Hollow] kijk eens in je TAB-lijst. En luister zo meteen.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int introreset(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // The reset is keyed by the player's UUID and also receives method_9211 from the source;
        // per the reply, the intro flash then comes back only after its usual delay.
        IntroFlashDirector.reset(src.method_9211(), player.method_5667());
        src.method_9226(() -> class_2561.method_43470("[Hollow] intro-flits gereset — hij komt zo weer (na de intro-delay).").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int cave(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        // Plays the cave sound only to the executing player and has no failure path, so the result
        // is always 1.
        HollowSounds.playCaveSoundTo(player, HollowConfig.get());
        src.method_9226(() -> class_2561.method_43470("[Hollow] grot-ambience afgespeeld.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int flash(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_9207();
        if (!FlashDirector.spawnFlash(src.method_9225(), player, HollowConfig.get(), false)) {
            src.method_9213(class_2561.method_43470("Kon de flits-jumpscare niet starten."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] flits!").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Needs no player or level, so it can run from any source that passes the permission check;
     * forceStart returning false is reported as a nightmare already running.
     */
    private static int nightmare(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        if (!NightmareDirector.forceStart()) {
            src.method_9213(class_2561.method_43470("Er loopt al een nachtmerrie."));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("[Hollow] nachtmerrie geforceerd — piano -> onweer -> countdown -> chase.").method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // Every handler calls HollowConfig.get() on each run instead of keeping a copy, so values
        // loaded here apply from the next command onward.
        HollowConfig.load();
        ctx.getSource().method_9226(() -> class_2561.method_43470("[Hollow] config herladen.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Creates a bare Hollow at the exact source position without SpawnPlacer's distance or
     * line-of-sight checks and without starting any director.
     */
    private static int spawn(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3218 level = src.method_9225();
        class_243 pos = src.method_9222();
        // method_5883 can return null, which is answered with the same failure text that encounter
        // uses.
        HollowEntity h = ModEntities.HOLLOW.method_5883(level);
        if (h == null) {
            src.method_9213(class_2561.method_43470("Kon The Hollow niet aanmaken."));
            return 0;
        }
        // Sets position before initialisation, using the source's yaw field and a pitch of 0, so
        // the next step sees the final location.
        h.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, src.method_9210().field_1342, 0.0F);
        // Initialisation receives the local difficulty looked up at the block holding the source
        // position, the spawn reason constant and no extra data, and runs before the entity is
        // added.
        h.method_5943(level, level.method_8404(class_2338.method_49638(pos)), class_3730.field_16462, null);
        // Added to the level last, once position and initialisation are done, so it enters the
        // world fully set up.
        level.method_8649(h);
        src.method_9226(() -> class_2561.method_43470("[Hollow] gespawned.").method_27692(class_124.field_1060), false);
        return 1;
    }
}
