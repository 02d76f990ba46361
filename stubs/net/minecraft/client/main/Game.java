// Stand-in for the Minecraft client/integrated-server launcher: the game one player plays. It loads the
// mod through the loader, runs the integrated server with its overworld and the player, and the client,
// and turns each input line (a command or an action) into what the player would see and hear.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.Loader;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_1140;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2262;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2765;
import net.minecraft.class_2767;
import net.minecraft.class_2756;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.server.MinecraftServer;

/**
 * Time passes only when a command asks for it: /tick runs its ticks back to back as fast as they
 * compute, whereas the real client and integrated server tick on their own at 20 ticks per second.
 * Each input line is answered with the lines of what changed.
 */
public final class Game {
    private final int opLevel;
    private final File saveDir;
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_3222 player;
    private final class_310 client;
    private final class_2170 commands;
    private final Map<class_1299<?>, class_897<class_1297>> renderers = new HashMap<>();
    private final List<String> out = new ArrayList<>();
    private final List<String> startLines;
    // What the player was last shown, so that only changes are printed.
    private Set<class_1297> seenEntities = new LinkedHashSet<>();
    private Map<Object, class_1293> seenEffects = new HashMap<>();
    private Map<class_1113, String> seenSounds = new IdentityHashMap<>();
    private final Map<class_1297, String> seenAnimations = new IdentityHashMap<>();
    private final Map<class_1297, String> seenFacing = new IdentityHashMap<>();
    private float seenHealth;
    private boolean seenSleeping;
    private boolean quit;

    /** Starts the game in dir (the world is saved under dir/world) with a player of op level 2. */
    public static Game start(Path dir) {
        return start(dir, 2);
    }

    /** Starts the game with a player whose commands run at the given op level. */
    public static synchronized Game start(Path dir, int opLevel) {
        // Fabric loads the mod once per process (the loader keeps to that): main entrypoints, then client ones
        Loader.initialize();
        Loader.initializeClient();
        return new Game(dir, opLevel);
    }

    private Game(Path dir, int opLevel) {
        this.opLevel = opLevel;
        saveDir = dir.resolve("world").toFile();
        boolean fresh = !new File(saveDir, "level.dat").isFile();
        server = new MinecraftServer(saveDir);
        server.method_3735();
        world = server.method_30002();
        if (fresh) world.method_29199(1000); // a new world starts in the morning
        commands = new class_2170(class_2170.class_5364.INTEGRATED, new class_7157());
        registerCommands(commands.getDispatcher());
        player = new class_3222(server, world,
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        class_2338 spawn = world.spawnPos;
        player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        loadPlayer();
        server.method_3760().add(player);
        client = new class_310(server);
        client.method_1514();
        seenHealth = player.method_6032();
        collect("");
        startLines = drain();
    }

    public class_3218 world() { return world; }
    public class_3222 player() { return player; }
    public class_310 client() { return client; }
    public boolean hasQuit() { return quit; }

    /** What was printed while the game started (the player joining, entities loaded with the world). */
    public List<String> startLines() { return startLines; }

    /** Runs one input line: "/command ...", "break x y z", "use x y z", "look yaw pitch", "look at x y z", "quit". */
    public List<String> input(String line) {
        if (quit) throw new IllegalStateException("The game has quit");
        String l = line.strip();
        if (l.startsWith("/")) {
            class_2168 source = class_2168.of(player, opLevel);
            commands.execute(source, l);
            for (String s : source.output) out.add(s.startsWith("[error] ") ? "error: " + s.substring(8) : "feedback: " + s);
        } else if (!l.isEmpty() && !l.startsWith("#")) {
            String[] w = l.split("\\s+");
            try {
                switch (w[0]) {
                    case "break" -> breakBlock(blockPos(w, 1));
                    case "use" -> useBlock(blockPos(w, 1));
                    case "look" -> look(w);
                    case "tab" -> complete(line.stripLeading().substring(3).stripLeading());
                    case "creative" -> creativeTab();
                    case "quit" -> { return quit(); }
                    default -> out.add("error: Unknown action '" + w[0] + "' (/command, break x y z, use x y z, look yaw pitch, look at x y z, tab /command, creative, quit)");
                }
            } catch (CommandSyntaxException e) {
                out.add("error: " + e.getMessage());
            }
        }
        collect("");
        return drain();
    }

    /** The player leaves and the server stops: disconnect and stopping events, then the world is saved. */
    public List<String> quit() {
        if (quit) return List.of();
        quit = true;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        try {
            // The player is written to its own player.dat in the world folder, whereas the game
            // keeps the singleplayer host's player data inside level.dat.
            savePlayer();
            server.method_3760().remove(player);
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
            collect("");
            server.save();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save the world under " + saveDir, e);
        }
        out.add("saved: the world under " + saveDir);
        return drain();
    }

    // ---- time ----------------------------------------------------------------------------------

    /** n ticks, as fast as they compute: server tick and its event, client tick and its event, one frame. */
    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            client.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            String prefix = "[t" + server.method_3780() + "] ";
            collect(prefix);
            for (String s : drawFrame()) out.add(prefix + s);
        }
    }

    // ---- the player's actions ------------------------------------------------------------------

    private void breakBlock(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // The block breaks at once even in survival, whereas the game makes a survival player mine
        // for a time set by the block's hardness and the tool.
        if (player.method_7325() || state.method_26215() || state.method_26214(world, pos) < 0 && !player.method_7337()) {
            out.add("error: Cannot break " + state + " at " + pos.method_23854());
            return;
        }
        class_2586 blockEntity = world.method_8321(pos);
        // Only Fabric's AFTER break event fires here. The game also fires BEFORE first, so a
        // BEFORE listener that would cancel the break is never asked.
        if (world.method_22352(pos, !player.method_7337())) {
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
        }
    }

    /** Uses the block with the main hand, hitting the face that looks towards the player's eyes. */
    private void useBlock(class_2338 pos) {
        class_243 center = new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        class_243 d = player.method_33571().method_1020(center);
        // The face is picked from the largest axis of the eye-to-centre offset, unlike the game,
        // which raycasts from the crosshair. For example, eyes 3 above and 1 east of the centre
        // give the upward face.
        class_2350 side = Math.abs(d.field_1351) >= Math.abs(d.field_1352) && Math.abs(d.field_1351) >= Math.abs(d.field_1350)
                ? (d.field_1351 > 0 ? class_2350.field_11036 : class_2350.field_11033)
                : Math.abs(d.field_1352) >= Math.abs(d.field_1350) ? (d.field_1352 > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (d.field_1350 > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_243 hitPos = center.method_1031(side.method_10148() * 0.5, side == class_2350.field_11036 ? 0.5
                : side == class_2350.field_11033 ? -0.5 : 0, side.method_10165() * 0.5);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808,
                new class_3965(hitPos, side, pos, false));
        if (result != class_1269.field_5811 || player.method_7325()) return;
        class_2680 state = world.method_8320(pos);
        class_2248 block = state.method_26204();
        if (block == class_2246.field_9973 || block == class_2246.field_10453) {
            out.add("actionbar: " + block + " cannot be opened by hand");
        } else if (block instanceof class_2323 door) {
            door.method_10033(player, world, state, pos, !state.method_11654(class_2741.field_12537));
        } else if (state.method_28498(class_2741.field_12537)) {
            world.method_8652(pos, state.method_11657(class_2741.field_12537, !state.method_11654(class_2741.field_12537)), 10);
        } else if (state.method_26164(class_3481.field_16443)) {
            // Sleep starts with no check for monsters nearby or for the bed being too far away,
            // both of which the game makes before letting a player sleep.
            if (world.method_23886() || world.isThundering()) player.sleep(pos);
            else out.add("actionbar: You can sleep only at night or during thunderstorms");
        } else {
            out.add("actionbar: Nothing happens when using " + state);
        }
    }

    private void look(String[] w) throws CommandSyntaxException {
        float yaw, pitch;
        if (w.length == 5 && w[1].equals("at")) {
            class_243 eye = player.method_33571();
            double dx = number(w[2], eye.field_1352) - eye.field_1352, dy = number(w[3], eye.field_1351) - eye.field_1351,
                    dz = number(w[4], eye.field_1350) - eye.field_1350;
            yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        } else if (w.length == 3) {
            yaw = (float) number(w[1], player.method_36454());
            pitch = (float) number(w[2], player.method_36455());
        } else {
            throw error("Use: look <yaw> <pitch>, or look at <x> <y> <z>");
        }
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_5847(yaw);
        player.field_6283 = yaw;
        out.add(String.format("look: yaw %.1f pitch %.1f", player.method_36454(), player.method_36455()));
    }

    /** TAB in the chat box: the completions the dispatcher offers for the last word typed (as typed, trailing space kept). */
    private void complete(String typed) {
        String text = typed.startsWith("/") ? typed.substring(1) : typed;
        out.add("suggestions: " + String.join(", ", commands.getDispatcher()
                .getCompletionSuggestions(text, class_2168.of(player, opLevel)).getList()));
    }

    /** The creative inventory's spawn-eggs tab: the ids of its items. */
    private void creativeTab() {
        List<String> ids = new ArrayList<>();
        for (class_1935 item : client.spawnEggsTab.getItems()) ids.add(String.valueOf(class_7923.field_41178.method_10221(item.asItem())));
        out.add("creative tab spawn_eggs: " + ids);
    }

    // ---- the game's own commands (op level 2, on the server's dispatcher) ------------------------

    /** A word up to the next space (ids with ':' and '[...]' included). */
    private static final ArgumentType<String> TOKEN = r -> {
        int start = r.getCursor();
        while (r.canRead() && r.peek() != ' ') r.skip();
        if (r.getCursor() == start) throw new CommandSyntaxException(new LiteralMessage("Expected a value"), r.getString(), start);
        return r.getString().substring(start, r.getCursor());
    };
    /** The rest of the line. */
    private static final ArgumentType<String> REST = r -> {
        String rest = r.getRemaining();
        r.setCursor(r.getString().length());
        return rest;
    };

    private void registerCommands(CommandDispatcher<class_2168> d) {
        Predicate<class_2168> op = s -> s.method_9259(2);
        d.register(class_2170.method_9247("time").requires(op)
                .then(class_2170.method_9247("set").then(class_2170.method_9244("time", TOKEN).executes(c -> setTime(c, false))))
                .then(class_2170.method_9247("add").then(class_2170.method_9244("time", TOKEN).executes(c -> setTime(c, true)))));
        d.register(class_2170.method_9247("tick").requires(op).then(class_2170.method_9244("ticks", TOKEN).executes(c -> {
            // Unlike the game's /tick, which manages the tick rate through subcommands such as
            // step, sprint and freeze, this /tick takes a bare count from 1 to 10,000,000 and runs
            // them at once.
            int n = (int) integer(str(c, "ticks"), 1, 10_000_000);
            tick(n);
            return feedback(c, "Let " + n + " ticks pass; time of day is now " + world.method_8532());
        })));
        d.register(class_2170.method_9247("setblock").requires(op).then(class_2170.method_9244("pos", class_2262.method_9698())
                .then(class_2170.method_9244("block", TOKEN).executes(c -> {
                    class_2338 pos = class_2262.method_48299(c, "pos");
                    if (!world.method_8652(pos, blockState(str(c, "block")), 3)) throw error("Could not set the block");
                    return feedback(c, "Changed the block at " + pos.method_23854());
                }))));
        d.register(class_2170.method_9247("fill").requires(op).then(class_2170.method_9244("from", class_2262.method_9698())
                .then(class_2170.method_9244("to", class_2262.method_9698()).then(class_2170.method_9244("block", TOKEN).executes(this::fill)))));
        // The rest of the line must be exactly x y z, so the entity NBT that the game's /summon
        // allows after the position is refused here.
        d.register(class_2170.method_9247("summon").requires(op).then(class_2170.method_9244("entity", TOKEN)
                .executes(c -> summon(c, "~ ~ ~"))
                .then(class_2170.method_9244("pos", REST).executes(c -> summon(c, str(c, "pos"))))));
        // Only a position is read and only the source player moves. The game's /tp also takes
        // target entities and a facing.
        d.register(class_2170.method_9247("tp").requires(op).then(class_2170.method_9244("pos", REST).executes(c -> {
            class_3222 p = c.getSource().method_9207();
            class_243 to = position(str(c, "pos"), c.getSource().method_9222());
            p.method_14251(world, to.field_1352, to.field_1351, to.field_1350, p.method_36454(), p.method_36455());
            return feedback(c, String.format("Teleported %s to %.2f, %.2f, %.2f", p.method_5477().getString(),
                    to.field_1352, to.field_1351, to.field_1350));
        })));
        d.register(class_2170.method_9247("gamerule").requires(op).then(class_2170.method_9244("rule", TOKEN)
                .then(class_2170.method_9244("value", TOKEN).executes(c -> {
                    String name = str(c, "rule");
                    Boolean value = bool(str(c, "value"));
                    class_1928.class_4313<Boolean> rule = null;
                    // Only two boolean rules are known here. The game's /gamerule accepts every
                    // rule, integer ones included, and with no value it prints the current one.
                    for (class_1928.class_4313<Boolean> k : List.of(class_1928.field_19388, class_1928.field_19396)) if (k.toString().equals(name)) rule = k;
                    if (rule == null) throw error("Unknown game rule: " + name);
                    if (value == null) throw error("Invalid boolean, expected 'true' or 'false' but found '" + str(c, "value") + "'");
                    world.method_8450().setBoolean(rule, value);
                    return feedback(c, "Gamerule " + name + " is now set to: " + value);
                }))));
        d.register(class_2170.method_9247("gamemode").requires(op).then(class_2170.method_9244("mode", TOKEN).executes(c -> {
            String name = str(c, "mode");
            // Adventure is refused here, though the game's /gamemode accepts it.
            class_1934 mode = switch (name) {
                case "survival" -> class_1934.field_9215;
                case "creative" -> class_1934.field_9220;
                case "spectator" -> class_1934.field_9219;
                default -> throw error("Unknown game mode: " + name);
            };
            c.getSource().method_9207().changeGameMode(mode);
            return feedback(c, "Set own game mode to " + name);
        })));
    }

    private int setTime(CommandContext<class_2168> c, boolean add) throws CommandSyntaxException {
        String v = str(c, "time");
        long t = switch (add ? "" : v) {
            case "day" -> 1000;
            case "noon" -> 6000;
            case "night" -> 13000;
            case "midnight" -> 18000;
            // Only plain tick counts are read, whereas the game's time argument also takes unit
            // suffixes such as 1d, 20s or 5t.
            default -> integer(v, add ? Long.MIN_VALUE : 0, Long.MAX_VALUE);
        };
        for (class_3218 w : server.method_3738()) w.method_29199(add ? w.method_8532() + t : t);
        return feedback(c, "Set the time to " + world.method_8532());
    }

    private int fill(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2338 a = class_2262.method_48299(c, "from"), b = class_2262.method_48299(c, "to");
        long size = (long) (Math.abs(a.method_10263() - b.method_10263()) + 1) * (Math.abs(a.method_10264() - b.method_10264()) + 1)
                * (Math.abs(a.method_10260() - b.method_10260()) + 1);
        if (size > 32768) throw error("Too many blocks in the specified area (maximum 32768, specified " + size + ")");
        class_2680 state = blockState(str(c, "block"));
        int changed = 0;
        for (class_2338 p : class_2338.method_10097(a, b)) if (world.method_8652(p.method_10062(), state, 3)) changed++;
        if (changed == 0) throw error("No blocks were filled");
        return feedback(c, "Successfully filled " + changed + " block(s)");
    }

    private int summon(CommandContext<class_2168> c, String where) throws CommandSyntaxException {
        String name = str(c, "entity");
        class_2960 id = class_2960.method_12829(name);
        if (id == null || !class_7923.field_41177.method_10250(id)) throw error("Unknown entity: " + name);
        class_1297 e = class_7923.field_41177.method_10223(id).method_5883(world);
        if (e == null) throw error("Unable to summon entity");
        class_243 p = position(where, c.getSource().method_9222());
        e.method_5808(p.field_1352, p.field_1351, p.field_1350, 0, 0);
        if (e instanceof class_1308 mob) mob.method_5943(world, world.method_8404(class_2338.method_49638(p)), class_3730.field_16462, null);
        world.method_8649(e);
        return feedback(c, "Summoned new " + id);
    }

    /** "id" or "id[key=value,...]" with the properties open, half (upper/lower), facing and rotation. */
    private static class_2680 blockState(String text) throws CommandSyntaxException {
        // Only the open, half, facing and rotation properties are read, and no NBT. The game's
        // block-state argument takes every property the block has, plus NBT in braces.
        int bracket = text.indexOf('[');
        String name = bracket < 0 ? text : text.substring(0, bracket);
        class_2960 id = class_2960.method_12829(name);
        if (id == null || !class_7923.field_41175.method_10250(id)) throw error("Unknown block type: " + name);
        class_2680 state = class_7923.field_41175.method_10223(id).method_9564();
        if (bracket < 0) return state;
        if (!text.endsWith("]")) throw error("Expected ']' at the end of " + text);
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            String key = kv[0].strip(), value = kv.length > 1 ? kv[1].strip() : "";
            class_2769<?> property = switch (key) {
                case "open" -> class_2741.field_12537;
                case "half" -> class_2741.field_12533;
                case "facing" -> class_2741.field_12481;
                case "rotation" -> class_2741.field_12532;
                default -> null;
            };
            if (property == null || !state.method_28498(property)) throw error("Block " + id + " does not have property '" + key + "'");
            try {
                state = switch (key) {
                    case "open" -> state.method_11657(class_2741.field_12537, bool(value));
                    case "half" -> state.method_11657(class_2741.field_12533, value.equals("upper") ? class_2756.field_12609
                            : value.equals("lower") ? class_2756.field_12607 : null);
                    case "facing" -> state.method_11657(class_2741.field_12481, direction(value));
                    default -> state.method_11657(class_2741.field_12532, (int) integer(value, 0, 15));
                };
            } catch (IllegalArgumentException e) {
                throw error("Block " + id + " does not accept '" + value + "' for property " + key);
            }
        }
        return state;
    }

    private static Boolean bool(String v) {
        return v.equals("true") ? Boolean.TRUE : v.equals("false") ? Boolean.FALSE : null;
    }

    private static class_2350 direction(String v) {
        for (class_2350 d : class_2350.values()) if (d.toString().equals(v)) return d;
        return null;
    }

    private static int feedback(CommandContext<class_2168> c, String text) {
        c.getSource().method_9226(() -> class_2561.method_43470(text), false);
        return 1;
    }

    private static String str(CommandContext<class_2168> c, String name) {
        return c.getArgument(name, String.class);
    }

    private static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(new LiteralMessage(message));
    }

    private static long integer(String s, long min, long max) throws CommandSyntaxException {
        try {
            long v = Long.parseLong(s);
            if (v < min || v > max) throw error("Integer must be between " + min + " and " + max + ", found " + v);
            return v;
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + s + "'");
        }
    }

    /** A coordinate: absolute, or ~ / ~offset from base. */
    private static double number(String s, double base) throws CommandSyntaxException {
        try {
            return s.startsWith("~") ? base + (s.length() == 1 ? 0 : Double.parseDouble(s.substring(1))) : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw error("Invalid number '" + s + "'");
        }
    }

    /** "x y z" as a position; a whole absolute x or z means the middle of that block, as in the game. */
    private static class_243 position(String text, class_243 base) throws CommandSyntaxException {
        String[] w = text.strip().split("\\s+");
        if (w.length != 3) throw error("Expected x y z, found '" + text.strip() + "'");
        double[] b = {base.field_1352, base.field_1351, base.field_1350}, r = new double[3];
        for (int i = 0; i < 3; i++) {
            r[i] = number(w[i], b[i]);
            if (i != 1 && !w[i].startsWith("~") && !w[i].contains(".")) r[i] += 0.5;
        }
        return new class_243(r[0], r[1], r[2]);
    }

    private class_2338 blockPos(String[] w, int from) throws CommandSyntaxException {
        if (w.length != from + 3) throw error("Expected x y z after '" + w[0] + "'");
        class_2338 at = player.method_24515();
        return new class_2338((int) Math.floor(number(w[from], at.method_10263())),
                (int) Math.floor(number(w[from + 1], at.method_10264())), (int) Math.floor(number(w[from + 2], at.method_10260())));
    }

    // ---- what the player sees and hears --------------------------------------------------------

    /**
     * Packets sent to the player, block changes, particles and world events, entities appearing and
     * disappearing, changes to the player's effects, health and sleep, and the client's sounds.
     */
    private void collect(String prefix) {
        List<String> lines = new ArrayList<>();
        for (class_2596 packet : player.field_13987.drainPackets()) {
            lines.add(packet.toString());
            if (packet instanceof class_2767 p) play(p.sound(), p.category(), p.volume(), p.pitch());
            if (packet instanceof class_2765 p) play(p.sound(), p.category(), p.volume(), p.pitch());
        }
        for (class_1937.BlockChange change : world.changedBlocks) lines.add(change.toString());
        world.changedBlocks.clear();
        for (class_1937.Particles particles : world.particles) lines.add("particles " + particles);
        world.particles.clear();
        lines.addAll(world.events);
        world.events.clear();
        Set<class_1297> entities = new LinkedHashSet<>();
        for (class_1297 e : world.entities()) if (e != player && !e.isRemoved()) entities.add(e);
        for (class_1297 e : entities) if (!seenEntities.contains(e)) lines.add("entity + " + e);
        for (class_1297 e : seenEntities) if (!entities.contains(e)) lines.add("entity - " + e);
        seenEntities = entities;
        // a mob that turns where it stands
        for (class_1297 e : entities) {
            String at = e + " ";   // the shown position
            String shown = at + String.format("turns: yaw %.1f pitch %.1f", e.method_36454(), e.method_36455());
            String was = seenFacing.put(e, shown);
            if (e instanceof class_1308 && was != null && was.startsWith(at) && !was.equals(shown)) lines.add("entity " + shown);
        }
        seenFacing.keySet().retainAll(entities);
        Map<Object, class_1293> effects = new HashMap<>(player.getStatusEffects());
        effects.forEach((type, effect) -> {
            if (seenEffects.get(type) != effect) lines.add("effect + " + effect);
        });
        seenEffects.forEach((type, effect) -> {
            if (!effects.containsKey(type)) lines.add("effect - " + effect.getEffectType().comp_349());
        });
        seenEffects = effects;
        if (player.method_6032() != seenHealth) lines.add(String.format("health %.1f -> %.1f", seenHealth, player.method_6032()));
        seenHealth = player.method_6032();
        if (player.method_6113() != seenSleeping) lines.add(player.method_6113() ? "sleeping: in bed" : "sleeping: woke up");
        seenSleeping = player.method_6113();
        lines.addAll(clientSounds());
        for (String line : lines) out.add(prefix + line);
    }

    /** The client plays a sound it was sent, as a sound instance. */
    private void play(class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        client.method_1483().method_4873(new class_1102(sound.comp_349(), category, class_5819.method_43047()) {
            {
                field_5442 = volume;
                field_5441 = pitch;
            }
        });
    }

    /**
     * The client's sound instances at the volume the sound system gives each: when one starts, when
     * a ticking one's volume changes, and when a lasting one (looping or ticking) stops.
     */
    private List<String> clientSounds() {
        List<String> lines = new ArrayList<>();
        class_1140 system = client.method_1483().getSoundSystem();
        Map<class_1113, String> now = new IdentityHashMap<>();
        for (Map.Entry<class_1113, Float> playing : system.getPlaying().entrySet()) {
            class_1113 s = playing.getKey();
            String shown = String.format("%s (%s) volume %.2f pitch %.2f", s.method_4775(), s.method_4774(), playing.getValue(), s.getPitch());
            now.put(s, shown);
            if (!shown.equals(seenSounds.get(s))) lines.add("client sound " + shown);
        }
        for (class_1113 s : seenSounds.keySet()) {
            if (!now.containsKey(s) && (s instanceof class_1117 || s.isRepeatable())) lines.add("client sound stopped " + s.method_4775());
        }
        seenSounds = now;
        return lines;
    }

    /** One frame: each entity in tracking range that has a renderer is drawn; a changed animation is printed. */
    @SuppressWarnings("unchecked")
    private List<String> drawFrame() {
        List<String> lines = new ArrayList<>();
        for (class_1297 e : client.field_1687.entities()) {
            if (e.isRemoved()) continue;
            class_897<class_1297> renderer = renderers.computeIfAbsent(e.getType(), type -> {
                class_5617<?> factory = EntityRendererRegistry.get(type);
                return factory == null ? null : (class_897<class_1297>) factory.create(new class_5617.class_5618());
            });
            double range = e.getType().maxTrackingRange * 16.0;
            if (renderer == null || e.method_5858(client.field_1724) > range * range) continue;
            String animation = renderer.render(e, 0.0F);
            if (!animation.equals(seenAnimations.put(e, animation))) {
                lines.add("animation " + e + ": " + (animation.isEmpty() ? "(none)" : animation));
            }
        }
        seenAnimations.keySet().removeIf(class_1297::isRemoved);
        return lines;
    }

    private List<String> drain() {
        List<String> lines = List.copyOf(out);
        out.clear();
        return lines;
    }

    // ---- the player's saved data ---------------------------------------------------------------

    private void savePlayer() throws IOException {
        class_2487 nbt = player.writeNbt();
        nbt.method_10569("GameMode", player.getGameMode().ordinal());
        saveDir.mkdirs();
        nbt.write(new File(saveDir, "player.dat"));
    }

    private void loadPlayer() {
        File file = new File(saveDir, "player.dat");
        if (!file.isFile()) return;
        class_2487 nbt;
        try {
            nbt = class_2487.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
        player.method_5808(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"),
                (float) nbt.method_10574("Yaw"), (float) nbt.method_10574("Pitch"));
        player.method_5749(nbt);
        player.changeGameMode(class_1934.values()[nbt.method_10550("GameMode")]);
        player.field_13987.drainPackets(); // not joined yet: nobody is told
    }
}
