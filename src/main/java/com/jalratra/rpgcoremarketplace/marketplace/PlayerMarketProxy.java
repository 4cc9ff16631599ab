package com.jalratra.rpgcoremarketplace.marketplace;

import com.jalratra.AbstractRPGCore.Util.Config.IConfiguration;
import com.jalratra.craftrpgcore.CraftRPGCore;
import com.jalratra.craftrpgcore.CraftWrapper.CraftItemProxy;
import com.jalratra.craftrpgcore.HolographicTags.hologram.Hologram;
import com.jalratra.craftrpgcore.Util.BukkitSerialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerMarketProxy {

    /**
     * Fixed 27 slots. The array index doubles as the "order.<index>" config key, so a slot keeps
     * its position across save and load.
     */
    private final TradeOrder[] orders = new TradeOrder[27];
    // everything that has been received by means of shop transactions
    private final List<ItemStack> storage = new ArrayList<>();
    // players who have viewed the contents of our shop
    private Set<UUID> wasViewedBy = new HashSet<>();

    /*
     * Information for the marketplace proxy
     */
    @Getter
    private final OfflinePlayer owner;
    @Getter
    private Location vendorLocation;
    @Getter
    @Setter
    private List<Hologram> vendorTitle;

    /*
     * Flag if we are currently closed from the marketplace.
     */
    @Getter
    @Setter
    private boolean closed = true;

    /**
     * A new proxy starts closed, with no orders and empty storage.
     */
    public PlayerMarketProxy(OfflinePlayer owner) {
        this.owner = owner;
    }

    /**
     * Get a trade order by the given slot index, is there
     * no open order it will return null.
     *
     * @param slot The slot to draw from
     * @return The trade order available
     */
    public TradeOrder getTradeOrder(int slot) {
        return this.orders[slot];
    }

    /**
     * The storage within the marketplace, it consists out of
     * all items that were received in exchange for trades.
     *
     * @return The storage in marketplace
     */
    public List<ItemStack> getStorage() {
        // This returns the live list. StorageGUI removes and shrinks entries in it directly.
        return storage;
    }

    /**
     * Players who have viewed the contents of this market proxy.
     *
     * @return Players which viewed the proxy contents
     */
    public Set<UUID> getWasViewedBy() {
        return wasViewedBy;
    }

    /**
     * Set the vendor location we are supposed to be at, note that
     * this does not teleport the vendor.
     *
     * @param vendorLocation Next location of the vendor
     */
    public void setVendorLocation(Location vendorLocation) {
        this.vendorLocation = vendorLocation;
    }

    /**
     * Store information into the given configuration.
     *
     * @param storage The configuration we store to
     */
    public void saveToConfig(IConfiguration storage) {
        storage.set("owner", owner.getUniqueId().toString());
        // All stored payments go into one Base64 array, while each order item below is wrapped in
        // a single-element array.
        storage.set("storage", BukkitSerialization.itemStackArrayToBase64(this.storage.toArray(new ItemStack[0])));
        // orders sold out or withdrawn since the last save must not stay in the file
        storage.set("order", null);
        for (int i = 0; i < orders.length; i++) {
            TradeOrder order = orders[i];
            if (order == null) continue;
            storage.set(String.format("order.%s.buying", i), BukkitSerialization.itemStackArrayToBase64(new ItemStack[]{order.buying}));
            storage.set(String.format("order.%s.selling", i), BukkitSerialization.itemStackArrayToBase64(new ItemStack[]{order.selling}));
            storage.set(String.format("order.%s.buying-quantity", i), order.buyingQuantity);
            storage.set(String.format("order.%s.selling-quantity", i), order.sellingQuantity);
        }
    }

    /**
     * Read a market proxy written by the given configuration, or
     * return a default instance for given uuid.
     *
     * @param uniqueId The unique id we had
     * @param storage  The storage provided
     * @return The reconstructed market proxy
     */
    public static PlayerMarketProxy loadFromConfig(UUID uniqueId, IConfiguration storage) {
        // reconstruct from the stored owner, storage and orders
        if (storage.isSet("owner")) {

            // The owner comes from the stored "owner" value, not from the uniqueId argument.
            PlayerMarketProxy proxy = new PlayerMarketProxy(Bukkit.getOfflinePlayer(UUID.fromString(storage.getString("owner"))));

            try {
                // If the storage fails to decode, the proxy loads with empty storage.
                proxy.storage.addAll(Arrays.asList(BukkitSerialization.itemStackArrayFromBase64(storage.getString("storage"))));
            } catch (IOException ignored) {
            }

            // Every key under "order" must parse as a slot index from 0 to 26, because it is used
            // directly as the array index.
            storage.getKeys("order").forEach(tradeOrder -> {
                IConfiguration order = storage.getConfiguration("order." + tradeOrder);
                try {
                    // Only element 0 is read, matching the single-element arrays written by
                    // saveToConfig.
                    ItemStack buying = BukkitSerialization.itemStackArrayFromBase64(order.getString("buying"))[0];
                    ItemStack selling = BukkitSerialization.itemStackArrayFromBase64(order.getString("selling"))[0];
                    int quantBuy = order.getInt("buying-quantity");
                    int quantSell = order.getInt("selling-quantity");
                    proxy.orders[Integer.parseInt(tradeOrder)] = new TradeOrder(buying, selling, quantBuy, quantSell);
                } catch (IOException e) {
                    // A failed decode leaves only this slot empty; the remaining orders still
                    // load.
                    e.printStackTrace();
                }
            });

            return proxy;
        } else {
            // With no saved "owner", this returns a fresh, closed, empty proxy for the given id.
            return new PlayerMarketProxy(Bukkit.getOfflinePlayer(uniqueId));
        }
    }

    /**
     * Attempt to introduce a market order onto the
     * market board.
     *
     * @param owner The player doing the posting
     * @param order The order we are posting
     * @return Was the order placed up?
     */
    public boolean introduceTradeOrder(Player owner, TradeOrder order) {

        // cannot add listings while the marketplace is open
        if (!closed) {
            owner.sendMessage("§cCannot add listings when marketplace is open!");
            return false;
        }

        // New listings require the owner to have collected all received payments first.
        if (!storage.isEmpty()) {
            owner.sendMessage("§cCannot list items until storage is emptied!");
            return false;
        }

        // you must have enough items to advertise stock
        if (order.selling.getAmount() < order.sellingQuantity) {
            owner.sendMessage("§cSelling " + order.sellingQuantity + " when you only have " + order.selling.getAmount());
            return false;
        }

        // place the order into available slots
        int open = -1;
        // This takes the lowest free index, so earlier gaps are refilled before later slots.
        for (int i = 0; i < this.orders.length && open == -1; i++) {
            if (this.orders[i] == null) {
                open = i;
            }
        }

        if (open == -1) {
            owner.sendMessage("§cAll marketplace slots are filled up!");
            return false;
        }

        // publish to market
        // (an unknown currency has no item and fails in this message, before the order is placed)
        owner.sendMessage(String.format("§aYou are selling §7%s§r §7(x%s)§a in exchange for §7%s§r §7(x%s)§a!",
                order.selling.getItemMeta().getDisplayName(), order.sellingQuantity,
                order.buying.getItemMeta().getDisplayName(), order.buyingQuantity));
        this.orders[open] = order;
        return true;
    }

    /**
     * Check if we can close the shop, which is a matter of checking that
     * no order still has enough stock for another trade.
     *
     * @return Can we close the shop?
     */
    public boolean canCloseShop() {
        // This is true when no order holds enough stock for one more trade, including when there
        // are no orders at all.
        for (TradeOrder order : this.orders) {
            if (order == null) continue;
            int have = order.selling.getAmount();
            if (have >= order.sellingQuantity) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handle a trade with the market proxy. While the shop is closed
     * the owner takes the order off the market instead.
     * <p>
     * Whenever a successful trade happens, the sold items go to the
     * customer and the payment is moved into the storage.
     *
     * @param slot     The slot we were in
     * @param customer Who is initializing the trade?
     * @return Was there a trade made?
     */
    public boolean handleTrade(int slot, Player customer) {
        // no trade available there
        if (this.orders.length <= slot) return false;
        // Only indices past the end are rejected above, so the slot must not be negative.
        TradeOrder order = this.orders[slot];
        if (order == null) return false;

        // handle owner stuff
        if (this.closed) {
            // are we taking out our own stock?
            if (this.owner.getUniqueId().equals(customer.getUniqueId())) {
                // remove the order regardless
                // The slot is cleared before canCloseShop runs, so this order's own stock does not
                // block closing.
                this.orders[slot] = null;
                // once no order can trade anymore, the stock goes into the inventory
                if (canCloseShop()) {
                    if (customer.getInventory().firstEmpty() == -1) {
                        customer.sendMessage("§cCannot remove item, make sure you got a free slot!");
                        // With a full inventory, the order goes back into its slot untouched.
                        this.orders[slot] = order;
                    } else {
                        // what the inventory cannot take stays listed
                        customer.getInventory().addItem(order.selling).values().forEach(left -> this.orders[slot] = new TradeOrder(order.buying, left, order.buyingQuantity, order.sellingQuantity));
                    }
                } else if (customer.getItemOnCursor().getType() != Material.AIR) {
                    customer.sendMessage("§cCannot remove item, make sure your cursor is empty!");
                    // With an item on the cursor, the order goes back into its slot untouched.
                    this.orders[slot] = order;
                } else {
                    customer.setItemOnCursor(order.selling);
                }
                return true;
            }
            // can no longer offer things
            customer.sendMessage("§cThe shop is closed right now!");
            return false;
        }

        // the owner cannot trade with themselves
        if (this.owner.getUniqueId().equals(customer.getUniqueId())) {
            customer.sendMessage("§cYou cannot trade with yourself!");
            return false;
        }

        // validate that we have stock at all
        if (order.selling.getAmount() < order.sellingQuantity) {
            customer.sendMessage("§cThe shop needs to restock!");
            return false;
        }

        // compute how much you need to dish out
        int customerNeedsToPay = order.buyingQuantity;
        // All stacks similar to the payment item are summed. For example, 10 needed against stacks
        // of 4 and 7 leaves -1, which is affordable.
        for (ItemStack itemStack : customer.getInventory()) {
            if (itemStack == null) continue;
            if (itemStack.isSimilar(order.buying)) {
                customerNeedsToPay -= itemStack.getAmount();
            }
        }

        // verify that the customer can pay it
        if (customerNeedsToPay > 0) {
            customer.sendMessage("§cYou cannot afford this trade!");
            return false;
        }

        // compute whether they have the inventory space to handle it
        int customerNeedsSpace = customer.getInventory().firstEmpty() != -1 ? 0 : order.sellingQuantity;
        if (customerNeedsSpace > 0) {
            for (ItemStack itemStack : customer.getInventory()) {
                if (itemStack == null || !itemStack.isSimilar(order.selling))
                    continue;
                CraftItemProxy wrap = CraftRPGCore.wrap(itemStack);
                if (wrap == null) continue;
                // Room per stack is the "overstacking" limit (default 1) minus its amount. For
                // example, a limit of 8 on a stack of 3 frees 5.
                int stacklimit = wrap.getInt("overstacking", 1);
                customerNeedsSpace -= stacklimit - itemStack.getAmount();
                if (customerNeedsSpace <= 0) {
                    break;
                }
            }

            // check whether there is enough space to handle the trade
            if (customerNeedsSpace > 0) {
                customer.sendMessage("§cNot enough space for this trade!");
                return false;
            }
        }

        // attempt to return items in a correct manner
        int quantityToSell = order.sellingQuantity;
        int quantityToBuy = order.buyingQuantity;
        // If wrap yields null, the stack limit is 1, so existing stacks never get topped up.
        int stacklimit = Optional.ofNullable(CraftRPGCore.wrap(order.selling))
                .map(o -> o.getInt("overstacking", 1))
                .orElse(1);
        for (ItemStack itemStack : customer.getInventory().getContents()) {
            if (itemStack == null) continue;
            // Topping up takes precedence over charging, so a stack similar to both items is
            // filled, not charged.
            if (quantityToSell > 0 && itemStack.isSimilar(order.selling) && itemStack.getAmount() < stacklimit) {
                // For example, with a limit of 10, a stack of 7 and 5 to sell, 3 are added and 2
                // remain.
                int amountToAdd = Math.min(stacklimit - itemStack.getAmount(), quantityToSell);
                quantityToSell -= amountToAdd;
                itemStack.setAmount(itemStack.getAmount() + amountToAdd);
            } else if (quantityToBuy > 0 && itemStack.isSimilar(order.buying)) {
                if (itemStack.getAmount() < quantityToBuy) {
                    quantityToBuy -= itemStack.getAmount();
                    itemStack.setAmount(0);
                } else {
                    itemStack.setAmount(itemStack.getAmount() - quantityToBuy);
                    quantityToBuy = 0;
                }
            }
            // no need to loop if we are done
            if (quantityToBuy <= 0 && quantityToSell <= 0) {
                break;
            }
        }

        // handle what couldn't fit inside the inventory
        if (quantityToSell > 0) {
            // Whatever could not top up an existing stack is handed over as one new stack.
            ItemStack amountCopied = order.selling.clone();
            amountCopied.setAmount(quantityToSell);
            customer.getInventory().addItem(amountCopied);
        }
        // remove from stock the amount you've sold
        order.selling.setAmount(order.selling.getAmount() - order.sellingQuantity);
        // remove order if out of stock
        if (order.selling.getAmount() <= 0) {
            this.orders[slot] = null;
        }
        // this will be the stack limit for the buying item.
        int stacklimitBuying = Optional.ofNullable(CraftRPGCore.wrap(order.buying))
                .map(o -> o.getInt("overstacking", 1))
                .orElse(1);
        // any buying item will add to storage
        int buyingReceive = order.buyingQuantity;
        // The payment is split into storage stacks of at most the buying limit. For example, 25
        // with a limit of 10 gives 10, 10 and 5.
        while (buyingReceive > 0) {
            ItemStack amountsnapshot = order.buying.clone();
            if (buyingReceive >= stacklimitBuying) {
                amountsnapshot.setAmount(stacklimitBuying);
                this.storage.add(amountsnapshot);
                buyingReceive -= stacklimitBuying;
            } else {
                amountsnapshot.setAmount(buyingReceive);
                this.storage.add(amountsnapshot);
                buyingReceive = 0;
            }
        }
        return true;
    }

    /**
     * buying is the payment item and selling is the stock stack, whose amount is the remaining
     * stock. The quantities apply per trade.
     */
    public static class TradeOrder {
        public final ItemStack buying;
        public final ItemStack selling;
        public final int buyingQuantity;
        public final int sellingQuantity;

        public TradeOrder(ItemStack buying, ItemStack selling, int buyingQuantity, int sellingQuantity) {
            this.buying = buying;
            this.selling = selling;
            this.buyingQuantity = buyingQuantity;
            this.sellingQuantity = sellingQuantity;
        }
    }
}
