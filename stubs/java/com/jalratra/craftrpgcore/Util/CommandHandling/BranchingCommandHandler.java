/* Stand-in for the server's core plug-in: a command whose first argument picks a leaf. */
package com.jalratra.craftrpgcore.Util.CommandHandling;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class BranchingCommandHandler extends Command {

    private final Map<String, LeafExecutor> leaves = new LinkedHashMap<>();

    public BranchingCommandHandler(String name) {
        super(name);
    }

    public void createLeaf(String name, LeafExecutor leaf) {
        leaves.put(name, leaf);
    }

    /** The leaf gets the arguments after its name; no leaf or an unknown one lists every leaf. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        LeafExecutor leaf = args.length == 0 ? null : leaves.get(args[0]);
        if (leaf == null) {
            leaves.forEach((name, each) -> sender.sendMessage("/" + label + " " + name + " " + plain(each.usage()) + " - " + plain(each.help())));
        } else if (!leaf.onCommand(sender, this, label, Arrays.copyOfRange(args, 1, args.length))) {
            sender.sendMessage("Usage: /" + label + " " + args[0] + " " + plain(leaf.usage()));
        }
        return true;
    }

    /** The leaf gets every argument, its own name included. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        LeafExecutor leaf = args.length == 0 ? null : leaves.get(args[0]);
        return leaf == null ? List.of() : leaf.onTabComplete(sender, this, alias, args);
    }

    private static String plain(BaseComponent[] text) {
        return TextComponent.toPlainText(text);
    }

    public abstract static class LeafExecutor {

        /** The stand-in has only players and no permissions, so these settings change nothing. */
        public LeafExecutor(boolean playerOnly, boolean operatorOnly, String parent) {
        }

        public abstract BaseComponent[] usage();

        public abstract BaseComponent[] help();

        public abstract String permissionNode();

        public abstract List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);

        public abstract boolean onCommand(CommandSender sender, Command command, String alias, String[] args);
    }
}
