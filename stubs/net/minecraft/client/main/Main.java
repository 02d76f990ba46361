// Stand-in for the Minecraft client/integrated-server launcher's main class: starts the game in the
// working directory and plays it from standard input, one line per command or action, until the input
// ends or the player quits; everything the player sees or hears is printed, one line each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        int opLevel = 2;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--op-level") && i + 1 < args.length) {
                opLevel = Integer.parseInt(args[++i]);
            } else {
                System.err.println("Usage: java -javaagent:target/hollow-agent.jar -jar target/hollow-agent.jar [--op-level N]");
                System.exit(2);
            }
        }
        Game game = Game.start(Path.of("."), opLevel);
        game.startLines().forEach(System.out::println);
        boolean echo = System.console() == null; // a script is read: show each line before what it gives
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.hasQuit() && (line = in.readLine()) != null; ) {
            if (echo) System.out.println("> " + line);
            try {
                game.input(line).forEach(System.out::println);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        game.quit().forEach(System.out::println);
    }
}
