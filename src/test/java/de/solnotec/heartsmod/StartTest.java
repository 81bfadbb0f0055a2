/*
 * Starts a fresh server and checks what the first start leaves: the default config file with its
 * options and a German comment, a lives file, the six command roots in an operator's tab
 * completion, and a lives overview listing the joined player with 3 lives.
 */
package de.solnotec.heartsmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest extends HostTest {
    @BeforeAll
    static void start() throws Exception {
        startServer();
    }

    @Test
    void loadsTheModWithItsCommandsAndWritesTheDefaultConfig() throws Exception {
        // The options are matched as text, so spacing and quoting must match the written file
        // exactly.
        String config = Files.readString(Path.of("config/kriegermod-config.toml"));
        for (String option : new String[] {"enderPearlLimitEnabled = true", "maxEnderPearls = 5", "cobwebLimitEnabled = true",
                "maxCobwebs = 10", "backpackInCombatEnabled = false", "enabled = false", "url = \"\"", "logLifeLoss = true",
                "logDummyKill = true", "dailyMinutes = 180", "maxAccumulatedDays = 7", "#Tägliche Spielzeit in Minuten"}) {
            assertTrue(config.contains(option), option);
        }
        assertTrue(Files.exists(Path.of("playerLives.json")));

        // Completing "/" lists the root commands the operator can use.
        String roots = run("join Alice", "op Alice", "tab Alice /");
        for (String command : new String[] {"playerlives", "restoreplayer", "duel", "glow", "spielzeit", "lifesaverevent"}) {
            assertTrue(roots.contains(command), command + " in " + roots);
        }
        assertTrue(run("/playerlives check").contains("> [Krieger] Player Lives Overview:\nAlice: 3 Lives"));
    }
}
