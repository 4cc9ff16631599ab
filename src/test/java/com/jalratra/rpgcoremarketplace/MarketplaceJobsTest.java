/*
 * Runs the plug-in end to end by feeding scripted lines (joins, clicks, commands, slot presses,
 * looks) to the server through a reader whose readLine hands them out one at a time. Everything
 * the server prints to System.out is captured, and after() cuts out the part that followed one
 * line. Runnables placed among the lines run between two reads, so they can check the world at
 * that exact point in the script. Several run() calls in one test share the temporary folder,
 * which is how saving and loading markets is checked.
 */
package com.jalratra.rpgcoremarketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;
import java.util.stream.Stream;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.craftrpgcore.HolographicTags.CraftEntityHoloTagModule;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Each job of the plug-in, run on the stand-in server from the lines a player would type, then the rules and
 * refusals that the jobs rest on.
 */
class MarketplaceJobsTest {

    /**
     * Every point the tests treat as inside the marketplace, such as 2 65 2 or 0 65 0, lies
     * between these two corners, and 30 65 30, which they treat as outside, does not.
     */
    static final String REGION = "region marketplace -10 60 -10 10 70 10";
    /** alice's market at 2 65 2, selling 3 of her 9 divine fragments for 50 void dust; bob is there too. */
    static final String[] SHOP = {REGION, "join alice", "join bob", "give alice divine_fragment 9",
            "click alice 2 64 2 UP", "cmd alice rc market 50/3 void dust"};
    /**
     * The tail of an item line as look prints it, without the count, so a check can put any count
     * in front: "50" + DUST.
     */
    static final String DUST = " x GUNPOWDER \"§5Void Dust\"";
    static final String FRAGMENT = " x PRISMARINE_SHARD \"§bDivine Fragment\"";
    /**
     * The fragment listing of SHOP as a window shows it: the whole held stack of 9 is in stock,
     * and 3 of them cost 50 void dust, from "50/3".
     */
    static final String LISTING = "9" + FRAGMENT + " [§7Buy §a3 §7of this by paying §a50 §aVoid Dust]";

    /**
     * A new, empty folder for each test; every run() in that test starts its server here, so a
     * market saved by one run is found by the next.
     */
    @TempDir
    Path server;

    /**
     * Runs the lines (arrays of lines among them) on a server in the temporary folder and returns what it printed;
     * a Runnable among them is a check made before the server reads the next line.
     */
    String run(Object... steps) throws Exception {
        // One iterator over all steps, flattened, shared with readLine below, so the server takes
        // them in the given order.
        Iterator<Object> next = flat(steps).iterator();
        // readLine is overridden and does not read the null reader, which only gives the
        // constructor a source.
        BufferedReader input = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                while (next.hasNext()) {
                    Object step = next.next();
                    // A string becomes the server's next line; a Runnable is run and the loop goes
                    // on, so the check sees the state after the previous line and before the next.
                    if (!(step instanceof Runnable check)) return (String) step;
                    check.run();
                }
                // null marks the end of input, as BufferedReader does at the end of a stream.
                return null;
            }
        };
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 on both ends keeps the § colour codes intact when the bytes are turned back into a
        // String.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            StandInServer.run(server.toFile(), input);
        } finally {
            // Restored in finally, so a server error does not leave later tests printing into this
            // buffer.
            System.setOut(console);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        // Echoed to the real console, so the transcript of a failing test stays visible.
        console.print(output);
        // A printed line starting with "! " counts as a failed line, and any such line fails the
        // test, whatever the asserts after it would say.
        assertFalse(output.contains("\n! "), "no line may fail");
        return output;
    }

    /**
     * Flattens nested arrays recursively, so steps can mix single lines, String[] blocks such as
     * SHOP or repeat(...), and an Object[] of String[] as in allSlotsUsed; anything that is not an
     * array, Runnables included, passes through as one step.
     */
    static Stream<Object> flat(Object step) {
        return step instanceof Object[] steps ? Arrays.stream(steps).flatMap(MarketplaceJobsTest::flat) : Stream.of(step);
    }

    /** What the server printed after it last read the line. */
    static String after(String out, String line) {
        // The server echoes each line as "> " + line + newline; the +3 skips that prefix and the
        // newline. The line must have been run, or lastIndexOf gives -1 and the slice starts at a
        // meaningless offset. Because the last echo is used, tests add a trailing # note to a
        // repeated line ("slot bob 1 # restock") to address an earlier one.
        String rest = out.substring(out.lastIndexOf("> " + line + "\n") + line.length() + 3);
        // The "\n" put in front lets a prompt at the very start of rest match too; it shifts
        // indexes by one, so for rest "foo\n> next" the cut is 4 and keeps "foo\n". A line that
        // printed nothing gives "".
        int end = ("\n" + rest).indexOf("\n> ");
        return end < 0 ? rest : rest.substring(0, end);
    }

    /**
     * Copies of one line as an array, which flat spreads into the script.
     */
    static String[] repeat(int times, String line) {
        return Collections.nCopies(times, line).toArray(new String[0]);
    }

    Path marketFile(String owner) {
        // Market files are named by the owner's id, derived here as the name-based UUID of the
        // player name's UTF-8 bytes; the path matches only if the server gives a joining player
        // the same id.
        UUID id = UUID.nameUUIDFromBytes(owner.getBytes(StandardCharsets.UTF_8));
        return server.resolve("plugins/CraftRPGCore/Marketplace/markets/" + id + ".yml");
    }

    static Runnable blockIs(Material type) {
        // The block where SHOP's click on the top of 2 64 2 puts alice's chest.
        return () -> assertEquals(type, new Location(2, 65, 2).getBlock().getType());
    }

    @Test
    void enableMakesCurrenciesAndReportsUnknownIds() throws Exception {
        Path config = server.resolve("plugins/CraftRPGCore/Marketplace/config.yml");
        Files.createDirectories(config.getParent());
        // Written before the run so that enabling reads these shortcuts; gold points at gold_coin,
        // which must be reported as an unknown id, while void dust still completes.
        Files.writeString(config, "currency-shortcuts:\n  void dust: void_dust\n  gold: gold_coin\n");
        String out = run("join alice", "cmd alice rc", "tab alice rc market 1/1 ");
        assertTrue(out.contains("[ERROR] Unknown item id: gold_coin"));
        assertTrue(out.contains("[alice] /rc market buying/selling currency - Trade your held item"));
        assertTrue(out.contains("completions: [void dust]"));
    }

    @Test
    void placeMarket() throws Exception {
        // Clicking the top face of 2 64 2 builds the chest on the block above, which the check
        // confirms before look.
        String out = run(REGION, "join alice", "click alice 2 64 2 UP", "look alice", blockIs(Material.CHEST));
        assertTrue(out.contains("Your marketplace was created! [Help?]") && out.contains("Marketplace Instructions"));
        // Only the main hand's click is handled and cancelled; no off-hand event may appear.
        assertTrue(out.contains("(HAND click cancelled)") && !out.contains("OFF_HAND"));
        assertTrue(after(out, "look alice").contains("window: Marketplace"));
        // The title hangs at the centre of the chest block, 0.5 into x and z, and 1.2 above its y
        // of 65.
        assertTrue(out.contains("title at 2.5 66.2 2.5: §l§aalice Marketplace §c[Closed]"));
    }

    @Test
    void placementRefusals() throws Exception {
        // Each click meets one refusal: outside the region, on an existing chest, on a side face,
        // at 8 64 6 near the stone, and a second market once 2 64 2 succeeded.
        String out = run(REGION, "join alice", "block 5 65 5 CHEST", "block 8 65 7 STONE", "click alice 30 64 30 UP",
                "click alice 5 65 5 UP", "click alice 2 64 2 NORTH", "click alice 8 64 6 UP", "click alice 2 64 2 UP",
                "click alice 4 64 4 UP");
        // Outside the region the click gets no message and is not cancelled.
        assertEquals("", after(out, "click alice 30 64 30 UP"));
        assertEquals("[alice] §cYou cannot do this here!\n(HAND click cancelled)\n", after(out, "click alice 5 65 5 UP"));
        assertTrue(after(out, "click alice 2 64 2 NORTH").contains("§cYou must click the top of a block!"));
        assertTrue(after(out, "click alice 8 64 6 UP").contains("§cYou cannot do this here!"));
        assertTrue(after(out, "click alice 4 64 4 UP").contains("§cYou already have a marketplace at x=2 y=65 z=2"));
    }

    @Test
    void listItemsIntoLowestFreeSlot() throws Exception {
        // The first diamond goes to slot 1 because the fragments hold slot 0; withdrawing slot 0
        // frees it, so the second diamond, held in hotbar slot 1, takes slot 0: a listing fills
        // the lowest free slot, not the next one.
        String out = run(SHOP, "give alice DIAMOND 1", "give alice DIAMOND 1", "cmd alice rc market 5/1 void dust",
                "slot alice 0", "close alice", "hold alice 1", "cmd alice rc market 7/1 divine fragment", "look alice");
        assertTrue(out.contains("§aA listing was successfully added to your marketplace!"));
        assertTrue(after(out, "look alice").contains("  0: 1 x DIAMOND [§7Buy §a1 §7of this by paying §a7 §aDivine Fragment]\n"
                + "  1: 1 x DIAMOND [§7Buy §a1 §7of this by paying §a5 §aVoid Dust]\n"));
        assertTrue(after(out, "look alice").contains("inventory:\n  0: 9" + FRAGMENT + "\ncursor"), "each listed hand is emptied");
    }

    @Test
    void listingRefusals() throws Exception {
        // bob has no market, alice's hand is empty after SHOP, 3 of 2 diamonds are too many,
        // "five" is no number, gold is no shortcut, 30 65 30 is away from the chest, and slot 35
        // has opened the market.
        String out = run(SHOP, "cmd bob rc market 5/1 void dust", "cmd alice rc market 5/1 void dust",
                "give alice DIAMOND 2", "cmd alice rc market 5/3 void dust", "cmd alice rc market five/1 void dust",
                "cmd alice rc market 5/1 gold", "tp alice 30 65 30", "cmd alice rc market 1/1 void dust", "tp alice 0 65 0",
                "slot alice 35", "cmd alice rc market 2/1 void dust", "look alice");
        assertTrue(after(out, "cmd bob rc market 5/1 void dust").contains("§cYou must have a marketplace chest to do this!"));
        assertTrue(after(out, "cmd alice rc market 5/1 void dust").contains("§cYou are not holding an item to list for sale!"));
        assertTrue(after(out, "cmd alice rc market 5/3 void dust").contains("§cSelling 3 when you only have 2"));
        assertTrue(after(out, "cmd alice rc market five/1 void dust").contains("§cUnable to create listing!"));
        assertTrue(after(out, "cmd alice rc market 5/1 gold").contains("§cUnable to create listing!"));
        assertTrue(after(out, "cmd alice rc market 1/1 void dust").contains("§cYou must be at the marketplace to do this!"));
        assertTrue(after(out, "cmd alice rc market 2/1 void dust").contains("§cCannot add listings when marketplace is open!"));
        // No refused command took the diamonds from the hand.
        assertTrue(after(out, "look alice").contains("inventory:\n  0: 2 x DIAMOND\n"), "nothing was listed");
    }

    @Test
    void allSlotsUsed() throws Exception {
        // 28 attempts: slots 0 to 26 take the first 27 listings, so the 28th is refused and its
        // diamond stays in hand.
        Object[] listings = Collections.nCopies(28, new String[]{"give alice DIAMOND 1", "cmd alice rc market 1/1 void dust"}).toArray();
        String out = run(REGION, "join alice", "click alice 2 64 2 UP", listings, "look alice");
        assertTrue(out.contains("§cAll marketplace slots are filled up!"));
        assertTrue(after(out, "look alice").contains("  26: 1 x DIAMOND") && after(out, "look alice").contains("inventory:\n  0: 1 x DIAMOND\n"));
    }

    @Test
    void tabCompletion() throws Exception {
        // The first argument offers the price format; after it, shortcuts are offered, filtered by
        // what is typed.
        String out = run("join alice", "tab alice rc market ", "tab alice rc market 5/1 v", "tab alice rc market 5/1 ");
        assertEquals("completions: [buying/selling]\n", after(out, "tab alice rc market "));
        assertEquals("completions: [void dust]\n", after(out, "tab alice rc market 5/1 v"));
        assertTrue(after(out, "tab alice rc market 5/1 ").contains("void dust") && after(out, "tab alice rc market 5/1 ").contains("divine fragment"));
    }

    @Test
    void toggleOpensClosesAndThrowsViewersOut() throws Exception {
        // bob's press on 35 changes nothing; alice's press opens her market, and her next click
        // shows the open state.
        String out = run(SHOP, "click bob 2 65 2 UP", "slot bob 35", "look bob # closed", "slot alice 35", "look alice",
                "click alice 2 65 2 UP", "look alice # open", "look bob");
        assertTrue(after(out, "slot bob 35").isEmpty() && after(out, "look bob # closed").contains("RED_WOOL"), "only the owner toggles");
        assertTrue(after(out, "look alice").contains("window: none"), "alice's own window closed on the next tick");
        assertTrue(after(out, "look alice # open").contains("GREEN_WOOL"));
        assertTrue(after(out, "look bob").contains("window: none"), "bob was thrown out");
        // The title has lost its [Closed] tag.
        assertTrue(after(out, "look bob").contains("title at 2.5 66.2 2.5: §l§aalice Marketplace\n"), "nobody has viewed it since");
    }

    @Test
    void viewAnotherMarket() throws Exception {
        // The same title reads differently in bob's look and in alice's.
        String out = run(SHOP, "click bob 2 65 2 UP", "look bob", "look alice");
        assertTrue(after(out, "look bob").contains("window: Marketplace\n  0: " + LISTING));
        assertTrue(after(out, "look bob").contains("title at 2.5 66.2 2.5: §7alice Marketplace §c[Closed]"));
        assertTrue(after(out, "look alice").contains("title at 2.5 66.2 2.5: §l§aalice Marketplace §c[Closed]"));
    }

    @Test
    void buyPaysFromAnyStacksTopsUpAndStoresPaymentInStacks() throws Exception {
        // bob holds 30 and 30 dust and 15 fragments; buying 3 fragments for 50 dust, then a
        // diamond for 40 fragments, shows where payment is taken and where goods are put.
        String out = run(SHOP, "give alice DIAMOND 1", "cmd alice rc market 40/1 divine fragment", "slot alice 35",
                "give bob void_dust 30", "give bob void_dust 30", "give bob divine_fragment 15", "click bob 2 65 2 UP",
                "slot bob 0", "look bob", "give bob divine_fragment 30", "slot bob 1", "look bob # diamond",
                "click alice 2 65 2 UP", "slot alice 27", "look alice");
        assertTrue(after(out, "look bob").contains("  0: 6" + FRAGMENT + " [§7Buy"), "the stock shrank");
        assertTrue(after(out, "look bob").contains("inventory:\n  0: 2" + FRAGMENT + "\n  1: 10" + DUST + "\n  2: 16" + FRAGMENT + "\n"),
                "paid 30 and 20, topped the 15 up to 16, the other 2 as a new stack");
        // The 30 fragments filled slot 0 up to 16 and put 16 in slot 3, making 48; paying 40
        // emptied slots 0 and 2 and took 8 from slot 3, and the diamond landed in emptied slot 0.
        assertTrue(after(out, "look bob # diamond").contains("inventory:\n  0: 1 x DIAMOND\n  1: 10" + DUST + "\n  3: 8" + FRAGMENT + "\n"));
        // 50 dust fit one slot; the 40 fragments are kept as 16, 16 and 8.
        assertTrue(after(out, "look alice").contains("window: Market Storage\n  0: 50" + DUST + "\n  1: 16" + FRAGMENT
                + "\n  2: 16" + FRAGMENT + "\n  3: 8" + FRAGMENT + "\n"), "payments split by overstacking");
    }

    @Test
    void buyRefusals() throws Exception {
        // alice lists 3 diamonds sold 2 at a time. Carol has nothing to pay with, dave's inventory
        // is filled with diamonds and dust, bob's first purchase leaves 1 of 3, too few for a
        // second, and alice then closes the market.
        String out = run(SHOP, "give alice DIAMOND 3", "cmd alice rc market 5/2 void dust", "slot alice 35", "join carol",
                "join dave", repeat(35, "give dave DIAMOND 1"), "give dave void_dust 60", "give bob void_dust 60",
                "click alice 2 65 2 UP", "slot alice 0", "click carol 2 65 2 UP", "slot carol 0", "click dave 2 65 2 UP",
                "slot dave 0", "click bob 2 65 2 UP", "slot bob 1", "slot bob 1 # restock", "slot alice 35 # close",
                "click bob 2 65 2 UP # again", "slot bob 0 # closed");
        assertTrue(after(out, "slot alice 0").contains("§cYou cannot trade with yourself!"));
        assertTrue(after(out, "slot carol 0").contains("§cYou cannot afford this trade!"));
        assertTrue(after(out, "slot dave 0").contains("§cNot enough space for this trade!"));
        // A successful purchase prints nothing.
        assertEquals("", after(out, "slot bob 1"));
        assertTrue(after(out, "slot bob 1 # restock").contains("§cThe shop needs to restock!"));
        assertTrue(after(out, "slot bob 0 # closed").contains("§cThe shop is closed right now!"));
    }

    @Test
    void withdrawListings() throws Exception {
        // Withdrawing slot 0 puts the 9 fragments on the cursor, which blocks slot 1. Later 35
        // diamonds leave no free slot, so slot 2 stays listed. bob's one-diamond market vanishes
        // when its stock is withdrawn.
        String out = run(SHOP, "give alice DIAMOND 1", "cmd alice rc market 5/1 void dust", "give alice STONE 1",
                "cmd alice rc market 5/1 void dust", "slot alice 0", "slot alice 1", "look alice", "close alice",
                repeat(35, "give alice DIAMOND 1"), "click alice 2 65 2 UP", "slot alice 1 # onto the cursor", "slot alice 2",
                "look alice # full", "click bob 6 64 6 UP", "give bob DIAMOND 1", "cmd bob rc market 1/1 void dust", "slot bob 0",
                "look bob", (Runnable) () -> assertEquals(Material.AIR, new Location(6, 65, 6).getBlock().getType()),
                "block 6 65 6 STONE", "click alice 6 65 6 UP");
        assertTrue(after(out, "look alice").contains("cursor: 9" + FRAGMENT) && !after(out, "look alice").contains("  0: " + LISTING));
        assertTrue(after(out, "slot alice 1").contains("§cCannot remove item, make sure your cursor is empty!"));
        // This is the first "look alice": the refused withdrawal left slot 1 listed.
        assertTrue(after(out, "look alice").contains("  1: 1 x DIAMOND [§7Buy"), "a held cursor keeps the order");
        assertTrue(after(out, "slot alice 2").contains("§cCannot remove item, make sure you got a free slot!"));
        assertTrue(after(out, "look alice # full").contains("  2: 1 x STONE [§7Buy"), "the order stays");
        assertTrue(after(out, "look bob").contains("window: none\ninventory:\n  0: 1 x DIAMOND\n"), "the last stock went back, the shop is gone");
        // alice is told she has a market, not that she cannot build here, so the stone at 6 65 6
        // is not held as bob's market.
        assertTrue(after(out, "click alice 6 65 6 UP").contains("§cYou already have a marketplace"), "the spot left no market behind");
    }

    @Test
    void spentShopIsTornDownAndSavedWhileOwnerIsOffline() throws Exception {
        // alice quits with her market open; carol views it, dave opens his own at 6 65 6, and
        // bob's three purchases of 3 take all 9 fragments and all 150 dust.
        String out = run(SHOP, "slot alice 35", "quit alice", blockIs(Material.CHEST), "join carol", "click carol 2 65 2 UP",
                "join dave", "click dave 6 64 6 UP", "give bob void_dust 150", "click bob 2 65 2 UP", "slot bob 0",
                "slot bob 0 # second", "slot bob 0 # last", "look carol", "look bob", "look dave", blockIs(Material.AIR));
        assertTrue(after(out, "slot bob 0 # last").contains("Saved " + marketFile("alice")));
        assertTrue(after(out, "look carol").contains("window: none") && !after(out, "look carol").contains("title at 2.5"));
        // The dust still filled the first slots when the first 3 fragments arrived, so they went
        // to slot 3 and the later ones joined them there.
        assertTrue(after(out, "look bob").contains("window: none\ninventory:\n  3: 9" + FRAGMENT));
        assertTrue(after(out, "look dave").contains("window: Marketplace"), "another owner's own window stays open");
    }

    @Test
    void storageMovesPaymentsIntoInventory() throws Exception {
        // Two sales put 50 and 50 dust in storage; alice holds 60 and then withdraws storage slot
        // 0.
        String out = run(SHOP, "slot alice 35", "give bob void_dust 100", "click bob 2 65 2 UP", "slot bob 0",
                "slot bob 0 # again", "give alice void_dust 60", "click alice 2 65 2 UP", "slot alice 27", "look alice # storage",
                "slot alice 0", "slot alice 35", "look alice", "slot alice 27 # back", "look alice # back",
                "slot alice 35 # close", "cmd alice rc market 1/1 void dust");
        assertTrue(after(out, "look alice # storage").contains("window: Market Storage\n  0: 50" + DUST + "\n  1: 50" + DUST + "\n"));
        assertTrue(after(out, "look alice").contains("window: Market Storage\n  0: 50" + DUST + "\n  27:"));
        // 4 of the 50 topped her 60 up to 64; the other 46 took slot 1.
        assertTrue(after(out, "look alice").contains("inventory:\n  0: 64" + DUST + "\n  1: 46" + DUST + "\n"), "merged up to 64");
        assertTrue(after(out, "look alice # back").contains("window: Marketplace"));
        // Storage slot 1 still holds 50, so listing is refused.
        assertTrue(after(out, "cmd alice rc market 1/1 void dust").contains("§cCannot list items until storage is emptied!"));
    }

    /** Void dust stacks up to 128, past a slot's 64; divine fragments have no overstacking, so 1. */
    void overstackedItems() throws Exception {
        // Not a test; written before run() so the server starts with these item definitions in
        // place of its defaults.
        Path items = server.resolve("plugins/CraftRPGCore/items.yml");
        Files.createDirectories(items.getParent());
        Files.writeString(items, "void_dust: {material: GUNPOWDER, name: '&5Void Dust', overstacking: 128}\n"
                + "divine_fragment: {material: PRISMARINE_SHARD, name: '&bDivine Fragment'}\n");
    }

    @Test
    void withdrawnStockTheInventoryCannotTakeStaysListed() throws Exception {
        overstackedItems();
        // The withdrawn dust listing offers 100, the inventory takes only 64 into slot 35, and the
        // 36 it cannot take stay in market slot 1.
        String out = run(REGION, "join alice", "join bob", "give alice DIAMOND 2", "click alice 2 64 2 UP",
                "cmd alice rc market 36/1 void dust", "slot alice 35", "give bob void_dust 36", "click bob 2 65 2 UP",
                "slot bob 0", "give alice void_dust 64", "click alice 2 65 2 UP", "slot alice 27", "slot alice 0",
                "slot alice 27 # back", "slot alice 35 # close", "cmd alice rc market 1/100 void dust",
                repeat(35, "give alice DIAMOND 1"), "click alice 2 65 2 UP", "slot alice 0", "slot alice 1",
                "click alice 2 64 2 UP # again", "look alice");
        assertTrue(out.contains("  35: 64" + DUST) && after(out, "look alice").contains("  1: 36" + DUST), "the 100 did not fit");
    }

    @Test
    void storageKeepsWhatTheInventoryCannotTake() throws Exception {
        overstackedItems();
        // Storage gets 100 dust and, as fragments do not overstack, 2 fragments in separate slots;
        // alice's inventory is nearly full of diamonds when she withdraws.
        String out = run(REGION, "join alice", "join bob", "give alice DIAMOND 2", "click alice 2 64 2 UP",
                "cmd alice rc market 100/1 void dust", "give alice DIAMOND 1", "cmd alice rc market 2/1 divine fragment",
                "slot alice 35", "give bob void_dust 100", "give bob divine_fragment 2", "click bob 2 65 2 UP", "slot bob 0",
                "slot bob 1", "give alice divine_fragment 5", repeat(34, "give alice DIAMOND 1"), "click alice 2 65 2 UP",
                "slot alice 27", "slot alice 0", "slot alice 1", "look alice");
        assertTrue(after(out, "look alice").contains("window: Market Storage\n  0: 36" + DUST + "\n  1: 1" + FRAGMENT
                + "\n  2: 1" + FRAGMENT + "\n"), "the rest of the 100 and the fragment stay stored");
        assertTrue(after(out, "look alice").contains("inventory:\n  0: 5" + FRAGMENT + "\n") && out.contains("  35: 64" + DUST));
    }

    @Test
    void ownerLeaving() throws Exception {
        // alice's click hits a plain chest, so she has no market, yet her quit prints a save;
        // carol quits with her market open and prints nothing.
        String out = run(REGION, "join alice", "join bob", "block 2 65 2 CHEST", "click alice 2 65 2 UP", "quit alice",
                "join carol", "give carol divine_fragment 9", "click carol 4 64 4 UP", "cmd carol rc market 50/3 void dust",
                "slot carol 35", "quit carol", "give bob void_dust 50", "click bob 4 65 4 UP", "slot bob 0", "look bob");
        assertTrue(after(out, "quit alice").contains("Saved " + marketFile("alice")));
        assertEquals("", after(out, "quit carol"));
        assertTrue(after(out, "look bob").contains("  0: 3" + FRAGMENT), "carol's market still trades");
    }

    @Test
    void marketComesBackAsSaved() throws Exception {
        // Three runs share the folder: the first lists fragments and 2 diamonds, the second brings
        // the market back by clicking the same block and sells both diamonds, and the third loads
        // what the second saved.
        run(SHOP, "give alice DIAMOND 2", "cmd alice rc market 5/1 void dust");
        run(REGION, "join alice", "join bob", "click alice 2 64 2 UP", "slot alice 35", "give bob void_dust 10",
                "click bob 2 65 2 UP", "slot bob 1", "slot bob 1 # sold out");
        String out = run(REGION, "join alice", "click alice 2 64 2 UP", "look alice", "slot alice 27", "look alice # storage");
        assertTrue(after(out, "look alice").contains("window: Marketplace\n  0: " + LISTING + "\n  27:"), "the sold out listing stays gone");
        // Each sale's 5 dust is kept as its own stack, not merged into 10.
        assertTrue(after(out, "look alice # storage").contains("  0: 5" + DUST + "\n  1: 5" + DUST + "\n  27:"));
    }

    @Test
    void damagedMarketFileLoadsWhatItCan() throws Exception {
        run(SHOP);
        Path file = marketFile("alice");
        // The storage value becomes a string, and an entry '5' with unusable buying and selling
        // values is appended, indented two spaces so YAML nests it in the last top-level section
        // of the saved file; loading must skip both and keep the fragment listing.
        Files.writeString(file, Files.readString(file).replaceFirst("storage: .*", "storage: '#'") + "  '5':\n    buying: '#'\n    selling: '#'\n");
        String out = run(REGION, "join alice", "click alice 2 64 2 UP", "look alice");
        assertTrue(after(out, "look alice").contains("window: Marketplace\n  0: " + LISTING + "\n  27:"));
    }

    @Test
    void disableClosesWindowsRemovesChestsAndSaves() throws Exception {
        run(SHOP, "click bob 2 65 2 UP");
        // Checked after run() returns, once the input has ended: both windows are closed.
        assertEquals(null, Bukkit.getPlayer("bob").getOpenInventory());
        assertEquals(null, Bukkit.getPlayer("alice").getOpenInventory());
        blockIs(Material.AIR).run();
        assertTrue(AbstractCore.inst().getModule(CraftEntityHoloTagModule.class, true).getHolograms().isEmpty());
        // The saved file still holds the quantity of 3 sold per purchase.
        assertTrue(Files.readString(marketFile("alice")).contains("selling-quantity: 3"));
    }
}
