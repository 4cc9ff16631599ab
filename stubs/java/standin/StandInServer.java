/* Stand-in for the game server: enables the core and the plug-in of plugin.yml, then takes one player action a line
   (see the README) and prints what the players get. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.AbstractRPGCore.Module.Item.RPGCoreItem;
import com.jalratra.craftrpgcore.CraftItemModule;
import com.jalratra.craftrpgcore.CraftRPGCore;
import com.jalratra.craftrpgcore.HolographicTags.CraftEntityHoloTagModule;
import com.jalratra.craftrpgcore.HolographicTags.hologram.Hologram;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.codemc.worldguardwrapper.WorldGuardWrapper;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads one action a line, drops text from # on, and echoes the rest after "> ". A
 * RuntimeException from an action is printed after "! ", and the following lines still run. The
 * world moves on one Bukkit.tick() after each non-blank line other than stop, not on a clock as a
 * running server does. A "click" fires a right-click event for the main hand and then the off
 * hand, and prints each one that was cancelled.
 */
public final class StandInServer {

    private StandInServer() {
    }

    /** The server's folder is the first argument, server/ by default; the lines come from standard input. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        run(new File(args.length > 0 ? args[0] : "server"), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public static void run(File folder, BufferedReader input) throws Exception {
        Bukkit.start(folder);
        WorldGuardWrapper.start();
        CraftRPGCore core = new CraftRPGCore();
        core.onEnable();
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        System.out.println("Enabled " + description.get("name"));

        for (String typed; (typed = input.readLine()) != null; ) {
            String line = typed.replaceFirst("#.*", "").stripLeading();
            if (line.isBlank()) continue;
            System.out.println("> " + typed.stripLeading());
            if (line.strip().equals("stop")) break;
            try {
                perform(line.split(" ", -1));
            } catch (RuntimeException e) {
                System.out.print("! ");
                e.printStackTrace(System.out);
            }
            Bukkit.tick();
        }

        plugin.onDisable();
        core.onDisable();
        System.out.println("Stopped");
    }

    private static void perform(String[] words) {
        Player player = words.length > 1 ? Bukkit.getPlayer(words[1]) : null;
        switch (words[0]) {
            case "region" -> WorldGuardWrapper.getInstance().addRegion(words[1],
                    number(words[2]), number(words[3]), number(words[4]), number(words[5]), number(words[6]), number(words[7]));
            case "block" -> new Location(number(words[1]), number(words[2]), number(words[3])).getBlock().setType(Material.valueOf(words[4]));
            case "join" -> Bukkit.addPlayer(new Player(words[1], UUID.nameUUIDFromBytes(words[1].getBytes(StandardCharsets.UTF_8))));
            case "quit" -> {
                player.closeInventory();
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                Bukkit.removePlayer(player);
            }
            case "tp" -> player.teleport(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "give" -> {
                CraftItemModule items = AbstractCore.inst().getModule(CraftItemModule.class, true);
                RPGCoreItem item = items.getCoreItemModule().getItemRegister().get(words[2]);
                ItemStack stack = item != null ? items.getAsItemStack(player, item) : new ItemStack(Material.valueOf(words[2]));
                stack.setAmount(number(words[3]));
                player.getInventory().addItem(stack);
            }
            case "hold" -> player.getInventory().setHeldItemSlot(number(words[2]));
            case "click" -> {
                for (EquipmentSlot hand : EquipmentSlot.values()) {
                    PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                            new Location(number(words[2]), number(words[3]), number(words[4])).getBlock(), BlockFace.valueOf(words[5]), hand);
                    Bukkit.getPluginManager().callEvent(event);
                    if (event.isCancelled()) System.out.println("(" + hand + " click cancelled)");
                }
            }
            case "cmd" -> Bukkit.dispatchCommand(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
            case "tab" -> System.out.println("completions: " + Bukkit.tabComplete(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length))));
            case "slot" -> {
                Inventory window = player.getOpenInventory();
                if (window == null) {
                    System.out.println("(no window open)");
                } else {
                    Bukkit.getPluginManager().callEvent(new InventoryClickEvent(player, window, number(words[2]), ClickType.LEFT));
                }
            }
            case "close" -> player.closeInventory();
            case "look" -> look(player);
            default -> System.out.println("(unknown line)");
        }
    }

    /** Prints the open window, the inventory, the cursor and the titles as the player sees them. */
    private static void look(Player player) {
        Inventory window = player.getOpenInventory();
        System.out.println("window: " + (window == null ? "none" : window.getTitle()));
        if (window != null) print(window);
        System.out.println("inventory:");
        print(player.getInventory());
        System.out.println("cursor: " + player.getItemOnCursor());
        for (Hologram title : AbstractCore.inst().getModule(CraftEntityHoloTagModule.class, true).getHolograms()) {
            System.out.println("title at " + title.getLocation() + ": " + title.getText(player));
        }
    }

    private static void print(Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) System.out.println("  " + i + ": " + contents[i]);
        }
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }
}
