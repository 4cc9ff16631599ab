/* Stand-in for the game server API: the in-memory server behind the static entry point (online players, a flat world,
   events, commands and the tasks of the next tick). */
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static final Map<UUID, Player> players = new LinkedHashMap<>();
    private static final Map<List<Integer>, Material> blocks = new HashMap<>();
    private static final Map<String, Command> commands = new HashMap<>();
    private static List<Runnable> tasks = new ArrayList<>();
    private static PluginManager pluginManager = new PluginManager();
    private static File worldContainer = new File("server");

    private Bukkit() {
    }

    /** Starts an empty server whose files live in the given folder. */
    public static void start(File folder) {
        players.clear();
        blocks.clear();
        commands.clear();
        tasks = new ArrayList<>();
        pluginManager = new PluginManager();
        worldContainer = folder;
    }

    public static File getWorldContainer() {
        return worldContainer;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
    }

    public static void removePlayer(Player player) {
        players.remove(player.getUniqueId());
    }

    public static Player getPlayer(UUID id) {
        return players.get(id);
    }

    public static Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /** The online player, else an offline one whose {@code isOnline()} asks the online list. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = players.get(id);
        return online != null ? online : new OfflinePlayer(id);
    }

    /** Blocks at y 64 and below are stone, above is air, unless set. */
    public static Material getBlockType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y <= 64 ? Material.STONE : Material.AIR);
    }

    public static void setBlockType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public static void registerCommand(Command command) {
        commands.put(command.getName(), command);
    }

    /** Runs a command line typed without its slash. */
    public static void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The completions for a command line typed so far; a trailing space starts an empty argument. */
    public static List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Queues a task for the next tick. */
    public static void runTask(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: runs the queued tasks; tasks they queue wait for the next tick. */
    public static void tick() {
        List<Runnable> due = tasks;
        tasks = new ArrayList<>();
        due.forEach(Runnable::run);
    }
}
