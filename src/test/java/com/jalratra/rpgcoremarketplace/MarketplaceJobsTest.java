package com.jalratra.rpgcoremarketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Each job of the plug-in, run on the stand-in server from the lines a player would type.
 */
class MarketplaceJobsTest {

    @TempDir
    Path server;

    /**
     * Runs the lines on a server in the temporary folder and returns what it printed; a Runnable among them is a
     * check made before the server reads the next line.
     */
    String run(Object... steps) throws Exception {
        Iterator<Object> next = List.of(steps).iterator();
        BufferedReader input = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                while (next.hasNext()) {
                    Object step = next.next();
                    if (!(step instanceof Runnable check)) return (String) step;
                    check.run();
                }
                return null;
            }
        };
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            StandInServer.run(server.toFile(), input);
        } finally {
            System.setOut(console);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        console.print(output);
        assertFalse(output.contains("\n! "), "no line may fail");
        return output;
    }

    @Test
    void placeMarket() throws Exception {
        String out = run("region marketplace -10 60 -10 10 70 10", "join alice", "click alice 2 64 2 UP", "look alice",
                (Runnable) () -> assertEquals(Material.CHEST, new Location(2, 65, 2).getBlock().getType()));
        assertTrue(out.contains("Your marketplace was created! [Help?]") && out.contains("Marketplace Instructions"));
        assertTrue(out.contains("(HAND click cancelled)") && !out.contains("OFF_HAND"));
        assertTrue(out.contains("window: Marketplace"));
        assertTrue(out.contains("title at 2.5 66.2 2.5: §l§aalice Marketplace §c[Closed]"));
    }
}
