/*
 * Runs player marketplaces inside WorldGuard regions whose id contains "marketplace".
 * Right-clicking the top of a block there places the clicker's vendor chest and hologram,
 * right-clicking an existing vendor chest opens that owner's market, and the "market" command
 * lists the held item for a configured currency. One shared chest GUI serves every market: each
 * icon and click is resolved through viewing (viewer to owner) and then activeTradeProxies (owner
 * to proxy), while locationMappedProxies maps chest positions to owners. Proxies are loaded from
 * and saved to per-owner "markets" files named <uuid>.yml, unloaded when an owner quits without a
 * placed chest or when a chest-backed shop is torn down while its owner is offline, and all saved
 * by cleanup on disable.
 */
package com.jalratra.rpgcoremarketplace.marketplace;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.AbstractRPGCore.Module.Item.RPGCoreItem;
import com.jalratra.AbstractRPGCore.Util.Config.AbstractSingleFileConfigurator;
import com.jalratra.AbstractRPGCore.Util.Config.ConfiguratorFactory;
import com.jalratra.AbstractRPGCore.Util.Enum.Message;
import com.jalratra.craftrpgcore.CraftItemModule;
import com.jalratra.craftrpgcore.CraftRPGCore;
import com.jalratra.craftrpgcore.HolographicTags.CraftEntityHoloTagModule;
import com.jalratra.craftrpgcore.HolographicTags.hologram.Hologram;
import com.jalratra.craftrpgcore.Util.ChestGUI.ChestGUI;
import com.jalratra.craftrpgcore.Util.CommandHandling.BranchingCommandHandler.LeafExecutor;
import com.jalratra.craftrpgcore.Util.DexRip.ItemBuilder;
import com.jalratra.craftrpgcore.Util.SimpleMessage;
import com.jalratra.craftrpgcore.Util.XMaterial;
import com.jalratra.rpgcoremarketplace.MarketplaceModule;
import com.jalratra.rpgcoremarketplace.RPGCoreMarketplace;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.rayzr522.jsonmessage.JSONMessage;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.codemc.worldguardwrapper.WorldGuardWrapper;
import org.codemc.worldguardwrapper.region.IWrappedRegion;
import org.jetbrains.annotations.NotNull;

/**
 * Implements Listener so the quit, close and interact handlers below receive events once the
 * constructor registers this instance; every element is set up once in the constructor and shared
 * by all viewers.
 */
public class MarketPlaceGUI extends ChestGUI implements Listener {

    // markets tracked by location, owner and viewer
    final MarketplaceModule marketModule;
    /**
     * Key is the block position of a placed vendor chest and value is the owner's UUID; an entry
     * exists only while that chest stands, and reaching the proxy needs a second lookup in
     * activeTradeProxies.
     */
    final Map<IntLocation, UUID> locationMappedProxies = new HashMap<>();
    /**
     * Loaded markets keyed by owner UUID; each owner has at most one entry, created lazily by the
     * interact handler through computeIfAbsent.
     */
    final Map<UUID, PlayerMarketProxy> activeTradeProxies = new HashMap<>();
    /**
     * Viewer UUID to the owner UUID of the market that viewer last opened; an owner looking at
     * their own market maps to itself, so the eviction loops close the owner's window too.
     */
    final Map<UUID, UUID> viewing = new HashMap<>();

    // storage is their personal storage panel
    final StorageGUI storage;

    public MarketPlaceGUI(
            RPGCoreMarketplace owner,
            MarketplaceModule marketModule,
            CraftItemModule itemModule
    ) {
        super(owner, "rc.marketplace", "Marketplace");
        this.marketModule = marketModule;
        // One storage panel is created for the whole GUI, and the storage button returns this same
        // instance to every owner.
        this.storage = new StorageGUI(owner, this);

        // listen to the events handled by this gui
        Bukkit.getPluginManager().registerEvents(this, owner);

        // fill the bottom with decor
        for (int i = 1; i < 8; ++i) {
            // Columns 1 to 7 of row 3 hold filler panes; columns 0 and 8 of that row go to the
            // storage and toggle buttons below.
            setElementAt(i, 3, ChestGUIExecutable.makePanelOf(XMaterial.BLACK_STAINED_GLASS_PANE));
        }

        // toggle the shop between opened and closed
        setElementAt(8, 3, new ChestGUIExecutable(true) {
            @Override
            public ItemStack iconByDefault(Player player) {
                // Two-step lookup, viewer to owner and then owner to proxy. A player with no
                // viewing entry gives a null key, which HashMap.get accepts and answers with null,
                // so the barrier icon is shown.
                PlayerMarketProxy viewing = activeTradeProxies.get(MarketPlaceGUI.this.viewing.get(player.getUniqueId()));
                if (viewing == null) {
                    return new ItemStack(Material.BARRIER);
                }

                // Red wool while the market is closed, green while it is open.
                return ItemBuilder.start(viewing.isClosed() ? XMaterial.RED_WOOL : XMaterial.GREEN_WOOL)
                        .displayName("&7Toggle shop state (Opened/Closed)")
                        .appendLore("&7Viewers will be thrown out")
                        .build();
            }

            @Override
            public ChestGUI runOnClicked(Player player,Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI, ItemStack guiButton, ItemStack using, ClickType actionType) {
                PlayerMarketProxy viewing = activeTradeProxies.get(MarketPlaceGUI.this.viewing.get(player.getUniqueId()));
                // Only the market's owner may toggle; a customer's click has no effect.
                if (viewing == null || !viewing.getOwner().getUniqueId().equals(player.getUniqueId()))
                    return null;

                // throw the viewers out of the market
                MarketPlaceGUI.this.viewing.forEach((viewer, viewed) -> {
                    if (viewed.equals(player.getUniqueId())) {
                        marketModule.getScheduler().scheduleNewTask(() -> {
                            Player viewerPlayer = Bukkit.getPlayer(viewer);
                            if (viewerPlayer != null) viewerPlayer.closeInventory();
                        }, true);
                    }
                });

                // Clearing the viewed set makes the hologram show the bold green title to everyone
                // again, because its text turns gray only for UUIDs in this set.
                viewing.getWasViewedBy().clear();
                // Flips the state; while the flag is set, the hologram appends [Closed] to its
                // title.
                viewing.setClosed(!viewing.isClosed());
                return null;
            }
        });

        // open the storage of the market owner
        setElementAt(0, 3, new ChestGUIExecutable(true) {
            @Override
            public ItemStack iconByDefault(Player player) {
                PlayerMarketProxy viewing = activeTradeProxies.get(MarketPlaceGUI.this.viewing.get(player.getUniqueId()));
                if (viewing == null) {
                    return new ItemStack(Material.BARRIER);
                }

                return ItemBuilder.start(Material.CHEST)
                        .displayName("&7Open marketplace storage")
                        .build();
            }

            @Override
            public ChestGUI runOnClicked(Player player,Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI, ItemStack guiButton, ItemStack using, ClickType actionType) {
                PlayerMarketProxy viewing = activeTradeProxies.get(MarketPlaceGUI.this.viewing.get(player.getUniqueId()));
                if (viewing == null || !viewing.getOwner().getUniqueId().equals(player.getUniqueId()))
                    return null;

                // The other handlers return null; this one returns the storage panel, and only to
                // the owner.
                return storage;
            }
        });

        // rest of the panel contains the trade orders
        for (int i = 0; i < 27; ++i) {
            // Copies the loop counter because the anonymous class can only capture effectively
            // final locals; slot is the trade order index, from 0 to 26, shown in this cell.
            int slot = i;

            // assign the particular slot
            setElementAt(i, new ChestGUIExecutable(true) {

                @Override
                public ItemStack iconByDefault(Player player) {
                    PlayerMarketProxy viewing = activeTradeProxies.get(MarketPlaceGUI.this.viewing.get(player.getUniqueId()));
                    if (viewing == null) {
                        return new ItemStack(Material.BARRIER);
                    }

                    // An index with no order renders as air, which leaves the slot blank.
                    PlayerMarketProxy.TradeOrder tradeOrder = viewing.getTradeOrder(slot);
                    if (tradeOrder == null) {
                        return new ItemStack(Material.AIR);
                    } else {
                        // Lore is built from the order: for example, sellingQuantity 3,
                        // buyingQuantity 50 and a currency displayed as Void Dust give "Buy 3 of
                        // this by paying 50 Void Dust". Color codes are stripped from the
                        // currency's display name first.
                        return new ItemBuilder(tradeOrder.selling, true).prependLore(SimpleMessage.acceptWithFormat("§7Buy §a{0} §7of this by paying §a{1} §a{2}", tradeOrder.sellingQuantity, tradeOrder.buyingQuantity,
                                ChatColor.stripColor(tradeOrder.buying.getItemMeta().getDisplayName()))).build();
                    }
                }

                @Override
                public ChestGUI runOnClicked(Player player,Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI, ItemStack guiButton, ItemStack using, ClickType actionType) {
                    PlayerMarketProxy viewing = activeTradeProxies.get(MarketPlaceGUI.this.viewing.get(player.getUniqueId()));
                    if (viewing == null) return null;

                    // Resolves the purchase against this slot; afterwards the proxy reports
                    // through canCloseShop whether the market should be dismantled.
                    viewing.handleTrade(slot, player);

                    // tear the shop down once it may be closed
                    if (viewing.canCloseShop()) {

                        // throw the viewers out of the market
                        MarketPlaceGUI.this.viewing.forEach((viewer, viewed) -> {
                            // Matches the owner's own view and every customer viewing this market.
                            if (viewed.equals(viewing.getOwner().getUniqueId())) {
                                marketModule.getScheduler().scheduleNewTask(() -> {
                                    Player viewerPlayer = Bukkit.getPlayer(viewer);
                                    if (viewerPlayer != null) viewerPlayer.closeInventory();
                                }, true);
                            }
                        });

                        // shop is gone if the marketplace has no options
                        viewing.getVendorLocation().getBlock().setType(Material.AIR);
                        // The key is built from the vendor location before that location is nulled
                        // on the next line, so the chest's map entry is found; nulling it last
                        // keeps the earlier calls from seeing null.
                        locationMappedProxies.remove(new IntLocation(viewing.getVendorLocation()));
                        viewing.setVendorLocation(null);

                        // throw the holographics away
                        viewing.getVendorTitle().forEach(Hologram::setDestruct);
                        // Afterwards the proxy holds no title list, and cleanup checks for null
                        // before destroying titles.
                        viewing.setVendorTitle(null);

                        // throw the proxy away if the owner is offline
                        if (!viewing.getOwner().isOnline()) {
                            // An offline owner's proxy stayed loaded after the quit handler only
                            // because its chest stood. Now that the chest is gone, the proxy is
                            // saved, its file unregistered and the proxy dropped, the same steps
                            // the quit handler takes for chestless markets.
                            ConfiguratorFactory configuratorFactory = CraftRPGCore.inst()
                                    .getInternalCore().getConfiguratorFactory();
                            AbstractSingleFileConfigurator backingFile = marketModule.getLocal("markets", viewing.getOwner().getUniqueId() + ".yml", false);
                            viewing.saveToConfig(backingFile);
                            try {
                                // An IOException from unregistering is caught and ignored, so the
                                // proxy below is removed either way.
                                configuratorFactory.unregister(backingFile);
                            } catch (IOException e) {
                            }
                            activeTradeProxies.remove(viewing.getOwner().getUniqueId());
                        }
                    }

                    return null;
                }
            });
        }

        // establish the currency shortcuts
        Map<String, ItemStack> currencyConversions = new HashMap<>();
        // Built once at construction from the currency-shortcuts config section: each key is a
        // shortcut name and its value is an item id in the core item register.
        for (String shortcut : marketModule.getConfig().getKeys("currency-shortcuts")) {
            String id = marketModule.getConfig().getString("currency-shortcuts." + shortcut);
            RPGCoreItem rpgCoreCurrency = itemModule.getCoreItemModule().getItemRegister().get(id);

            // skip it if given item id is unknown
            if (rpgCoreCurrency == null) {
                // Unknown ids are reported and skipped, so such a shortcut is neither
                // tab-completed nor found by the command.
                AbstractCore.inst().sendMessage(Message.ERROR, "Unknown item id: " + id);
                continue;
            }

            // cache the shortcut into a conversion
            ItemStack buyingItem = itemModule.getAsItemStack(null, rpgCoreCurrency);
            // The currency is stored as an ItemStack so a trade order can hold it directly.
            currencyConversions.put(shortcut, buyingItem);
        }

        // create trades from the command
        CraftRPGCore.getCommandRoot().createLeaf("market", new LeafExecutor(true, false, null) {

            @Override
            public BaseComponent[] usage() {
                return TextComponent.fromLegacyText("buying/selling currency");
            }

            @Override
            public BaseComponent[] help() {
                return TextComponent.fromLegacyText("Trade your held item (amount:selling) for currency (amount:buying)");
            }

            @Override
            public String permissionNode() {
                return "rc.market";
            }

            @Override
            public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
                // With two arguments the literal hint "buying/selling" is offered; with three, the
                // currency shortcuts that start with args[2] are offered; any other count gets an
                // empty list.
                if (args.length == 2) {
                    return Lists.newArrayList("buying/selling");
                } else if (args.length == 3) {
                    return currencyConversions.keySet()
                            .parallelStream()
                            .filter(o -> o.startsWith(args[2]))
                            .collect(Collectors.toList());
                }
                return new ArrayList<>();
            }

            @Override
            public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
                // Any exception thrown below, such as from a non-player sender in the cast, a
                // first argument without a '/' or a non-numeric amount, falls through to the
                // failure message and a false return.
                try {
                    WorldGuardWrapper instance = WorldGuardWrapper.getInstance();
                    Set<IWrappedRegion> regions = instance.getRegions(((Player) sender).getLocation());
                    // Only the first region whose id contains "marketplace" is acted on, since
                    // every path inside it returns; with no such region, the player is told to go
                    // to the marketplace.
                    for (IWrappedRegion region : regions) {
                        if (!region.getId().contains("marketplace")) continue;

                        // the player needs a placed marketplace
                        PlayerMarketProxy viewing = activeTradeProxies.get(((Player)sender).getUniqueId());
                        // The sender must own a loaded proxy with a placed chest, and only the
                        // interact handler creates both.
                        if (viewing == null || viewing.getVendorLocation() == null) {
                            sender.sendMessage("§cYou must have a marketplace chest to do this!");
                            return true;
                        }

                        // read the appropriate stats from the command
                        ItemStack sellingItem = ((Player) sender).getInventory().getItemInMainHand();
                        if (sellingItem.getType() == Material.AIR) {
                            sender.sendMessage("§cYou are not holding an item to list for sale!");
                            return true;
                        }

                        // continue trade after parsing all of the input
                        int buying = Integer.parseInt(args[0].split("/")[0]);
                        // The first argument is split on '/' into the two amounts, and the
                        // remaining arguments are joined with spaces to find the shortcut; for
                        // example, "50/3 void dust" gives buying 50, selling 3 and key "void
                        // dust".
                        int selling = Integer.parseInt(args[0].split("/")[1]);
                        ItemStack buyingItem = currencyConversions.get(String.join(" ", Arrays.asList(args).subList(1, args.length)));

                        // introduce trade order if we can do that
                        if (viewing.introduceTradeOrder((Player) sender, new PlayerMarketProxy.TradeOrder(
                                buyingItem,
                                sellingItem.clone(),
                                buying, selling
                        ))) {
                            ((Player) sender).getInventory().setItemInMainHand(new ItemStack(Material.AIR));
                            // Reached only when introduceTradeOrder accepted the order; the held
                            // stack was cloned before the hand was emptied, so the order keeps its
                            // own copy.
                            sender.sendMessage("§aA listing was successfully added to your marketplace!");
                            // The owner is pointed at their own market before showTo, so the
                            // shared GUI resolves to the market holding the new listing.
                            MarketPlaceGUI.this.viewing.put(((Player) sender).getUniqueId(), ((Player) sender).getUniqueId());
                            showTo(((Player) sender), true);
                        }
                        return true;
                    }
                    sender.sendMessage("§cYou must be at the marketplace to do this!");
                    return true;
                } catch (Exception ignored) {}
                sender.sendMessage("§cUnable to create listing!");
                return false;
            }
        });
    }

    /**
     * Close all pending markets and systems attached to this system.
     *
     * Expected to run on disable.
     */
    public void cleanup() {
        // close all opened windows
        for (Player key : new ArrayList<>(storage.getCurrentOpen().keySet())) {
            // Both loops iterate copies of the open-window maps, those of the storage panel and of
            // this GUI, rather than the live maps, while windows are closed.
            key.closeInventory();
        }
        for (Player key : new ArrayList<>(currentOpen.keySet())) {
            key.closeInventory();
        }

        // make sure all proxies are closed and locked away
        activeTradeProxies.forEach((uuid, proxy) -> {
            // Each proxy is marked closed before saving, so the closed state is what gets written.
            proxy.setClosed(true);

            // discard the market location
            if (proxy.getVendorLocation() != null) {
                // The placed chest is removed from the world, and the location map is cleared in
                // bulk after the loop.
                proxy.getVendorLocation().getBlock().setType(Material.AIR);
                proxy.setVendorLocation(null);
            }

            // discard the market title
            if (proxy.getVendorTitle() != null) {
                proxy.getVendorTitle().forEach(Hologram::setDestruct);
                proxy.setVendorTitle(null);
            }

            // save the data into files
            AbstractSingleFileConfigurator backingFile = marketModule.getLocal("markets", uuid + ".yml", false);
            // This path only saves; the file stays registered with the configurator factory.
            proxy.saveToConfig(backingFile);
        });

        // clear up all of the maps
        viewing.clear();
        // The maps are cleared after the forEach has finished, so activeTradeProxies does not
        // change while it is being iterated.
        locationMappedProxies.clear();
        activeTradeProxies.clear();
    }

    /*
        When the owner of the market leaves, it has
        to be unloaded from the active proxies.
     */

    @EventHandler(priority = EventPriority.LOWEST)
    public void on(PlayerQuitEvent e) {
        // Runs for every quitting player, owner or customer; other players' viewing entries that
        // point at the quitter as owner stay in place.
        viewing.remove(e.getPlayer().getUniqueId());

        try {
            // market unloads once owner leaves and it has no placed chest
            ConfiguratorFactory configuratorFactory = CraftRPGCore.inst()
                    .getInternalCore().getConfiguratorFactory();
            // A proxy whose chest is still placed stays loaded, so the chest keeps resolving to it
            // through locationMappedProxies; the slot handler unloads it once that shop is torn
            // down.
            PlayerMarketProxy activeProxy = activeTradeProxies.get(e.getPlayer().getUniqueId());
            if (activeProxy != null && activeProxy.getVendorLocation() == null) {
                AbstractSingleFileConfigurator backingFile = marketModule.getLocal("markets", e.getPlayer().getUniqueId() + ".yml", false);
                activeProxy.saveToConfig(backingFile);
                // If unregister throws IOException, the removal below is skipped and the proxy
                // stays loaded.
                configuratorFactory.unregister(backingFile);
                activeTradeProxies.remove(e.getPlayer().getUniqueId());
            }
        } catch (IOException ioException) {
        }
    }

    /**
     * Registered but empty: closing the window leaves the viewing entry in place until the player
     * opens another market, runs the command, quits or cleanup runs.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void on(InventoryCloseEvent e) {
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void on(PlayerInteractEvent e) {
        // Clicks that hit no block end here, as do left clicks and any action other than
        // right-clicking a block.
        if (e.getClickedBlock() == null) return;
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // Bukkit can fire this event once for each hand; skipping the off-hand call handles each
        // right-click only once.
        if (e.getHand() == EquipmentSlot.OFF_HAND) return;

        // only act within marketplace regions
        WorldGuardWrapper instance = WorldGuardWrapper.getInstance();
        Set<IWrappedRegion> regions = instance.getRegions(e.getClickedBlock().getLocation());
        for (IWrappedRegion region : regions) {
            if (!region.getId().contains("marketplace")) continue;

            // cancel the interaction within the marketplace
            CraftRPGCore.inst().doCancel(e);

            // show marketplace for that particular user
            PlayerMarketProxy marketplaceAtLocation = activeTradeProxies.get(locationMappedProxies.get(new IntLocation(e.getClickedBlock().getLocation())));
            // A clicked vendor chest resolves through both maps to its market; an unmapped block
            // gives a null owner and so a null proxy. The viewer is added to wasViewedBy, which
            // turns the title gray for them, and pointed at the owner before showTo.
            if (marketplaceAtLocation != null) {
                marketplaceAtLocation.getWasViewedBy().add(e.getPlayer().getUniqueId());
                viewing.put(e.getPlayer().getUniqueId(), marketplaceAtLocation.getOwner().getUniqueId());
                showTo(e.getPlayer(), true);
                return;
            }

            // either load or use the existing proxy
            PlayerMarketProxy marketplaceOfClicker = activeTradeProxies.computeIfAbsent(e.getPlayer().getUniqueId(),
                    loading -> PlayerMarketProxy.loadFromConfig(e.getPlayer().getUniqueId(), marketModule.getLocal("markets", e.getPlayer().getUniqueId() + ".yml", false)));

            // keep in mind the owner may only have a single market
            if (marketplaceOfClicker.getVendorLocation() != null) {
                // An owner may have only one placed chest, so a second placement is refused with
                // the existing chest's block coordinates. The proxy loaded above stays in
                // activeTradeProxies even when a check here refuses placement.
                Location where = marketplaceOfClicker.getVendorLocation();
                e.getPlayer().sendMessage(String.format("§cYou already have a marketplace at x=%s y=%s z=%s", where.getBlockX(), where.getBlockY(), where.getBlockZ()));
                return;
            }

            // default vendor cannot be placed on a chest
            if (e.getClickedBlock().getType() == Material.CHEST) {
                e.getPlayer().sendMessage("§cYou cannot do this here!");
                return;
            }

            // market can only be created on the top of a block
            if (e.getBlockFace() != BlockFace.UP) {
                e.getPlayer().sendMessage("§cYou must click the top of a block!");
                return;
            }

            // validate that the place unobstructed, market
            // cannot be created on a blocked slot
            Location where = e.getClickedBlock().getLocation().add(0, 1, 0);
            // The block above the clicked one and its four horizontal neighbours must all be air;
            // for example, clicking the top of (10,63,-5) checks (10,64,-5) as well as (10,64,-6),
            // (11,64,-5), (9,64,-5) and (10,64,-4).
            if (
                    where.getBlock().getType() == Material.AIR &&
                            where.getBlock().getRelative(BlockFace.NORTH).getType() == Material.AIR &&
                            where.getBlock().getRelative(BlockFace.EAST).getType() == Material.AIR &&
                            where.getBlock().getRelative(BlockFace.WEST).getType() == Material.AIR &&
                            where.getBlock().getRelative(BlockFace.SOUTH).getType() == Material.AIR)
            {
                // A clone is stored because where is shifted in place by add when the hologram is
                // positioned below; the map key on the next lines is also taken before that shift.
                marketplaceOfClicker.setVendorLocation(where.clone());
                where.getBlock().setType(Material.CHEST);

                // track where the marketplace was placed
                locationMappedProxies.put(new IntLocation(where), e.getPlayer().getUniqueId());

                // title shall be owned by the player
                CraftEntityHoloTagModule holoModule = AbstractCore.inst().getModule(CraftEntityHoloTagModule.class, true);
                String ownerName = ChatColor.stripColor(e.getPlayer().getDisplayName());
                // The title text is worked out for each viewer: gray for players in wasViewedBy
                // and bold green for everyone else, plus [Closed] while the market is closed. It
                // sits at where plus (0.5, 1.2, 0.5); for example, a chest at (10,64,-5) places it
                // at (10.5,65.2,-4.5), centred above the chest.
                Hologram hologramTag = holoModule.createNewHologram("&7" + e.getPlayer().getCustomName() + "&7 Marketplace", n -> (marketplaceOfClicker.getWasViewedBy().contains(n.getUniqueId()) ? "&7" + ownerName + " Marketplace" : "§l&a" + ownerName + " Marketplace") + (marketplaceOfClicker.isClosed() ? " §c[Closed]" : ""), where.add(0.5, 1.2, 0.5));
                // The title is stored as a list, which both teardown paths walk to destroy each
                // hologram.
                marketplaceOfClicker.setVendorTitle(Lists.newArrayList(hologramTag));

                // provide brief instructions how to create the market
                JSONMessage.create("Your marketplace was created! [Help?]").color(ChatColor.GREEN)
                        .tooltip(JSONMessage.create("Marketplace Instructions").color(ChatColor.GRAY).newline()
                                .then("Usage: '/rc market buying/selling currency' while holding up the item to sell").color(ChatColor.GREEN)
                                .newline().then("Definition: 'buying' amount that customer will pay").color(ChatColor.GRAY)
                                .newline().then("Definition: 'selling' amount that seller (you) will pay").color(ChatColor.GRAY)
                                .newline().then("Definition: 'currency' item that the customer will offer").color(ChatColor.GRAY)
                                .newline().then("Example: '/rc market 50/3 void dust' (holding divine fragment)").color(ChatColor.DARK_GREEN)
                                .newline().then("You buy 50 void dust for 3 divine fragments").color(ChatColor.DARK_GREEN)
                                .newline().then("You can only trade with the currencies listed in the command!").color(ChatColor.GRAY)
                                .newline().then("The 'selling' cannot exceed the amount in the stack").color(ChatColor.GRAY)
                                .newline().then("Make sure that the buyer can carry enough at once!").color(ChatColor.GRAY))
                        .send(e.getPlayer());

                // view the created market right away
                viewing.put(e.getPlayer().getUniqueId(), e.getPlayer().getUniqueId());
                // The owner is pointed at their own new market and shown it right away.
                showTo(e.getPlayer(), true);
                return;
            }
            // cannot be placed on occupied location
            e.getPlayer().sendMessage("§cYou cannot do this here!");
            // Reached when the spot or one of its neighbours is occupied; no later marketplace
            // region is checked.
            return;
        }
    }
}
