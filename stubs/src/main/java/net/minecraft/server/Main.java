// Stand-in for Minecraft 1.20.1's dedicated server start: loads the mod and runs console lines from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraftforge.api.distmarker.Dist;

public class Main {
    /**
     * Arguments are ignored; the game parses them as server options.
     */
    public static void main(String[] args) throws Exception {
        run(new Console(Dist.DEDICATED_SERVER));
    }

    public static void run(Console console) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !console.isStopped() && (line = in.readLine()) != null; ) {
            System.out.print(console.run(line));
            System.out.flush();
        }
        if (!console.isStopped()) System.out.print(console.run("stop"));
        System.exit(0);
    }
}
