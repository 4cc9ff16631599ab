/*
 * Shows a 27-slot chest GUI of the viewer's market storage and lets clicks move stored items into
 * the player's inventory. Each click handler looks up the viewer's PlayerMarketProxy in
 * marketPlaceGUI.activeTradeProxies by UUID, so a player with no entry sees air and clicks do
 * nothing. Icon slots map directly to storage list indexes, and removing an entry shifts every
 * later item down one slot. The extra elements hold filler panes, a button that returns to
 * marketPlaceGUI and an info icon.
 */
package com.jalratra.rpgcoremarketplace.marketplace;

import com.jalratra.craftrpgcore.CraftRPGCore;
import com.jalratra.craftrpgcore.Util.ChestGUI.ChestGUI;
import com.jalratra.craftrpgcore.Util.DexRip.ItemBuilder;
import com.jalratra.craftrpgcore.Util.XMaterial;

import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class StorageGUI extends ChestGUI {

    public StorageGUI(JavaPlugin owner, MarketPlaceGUI marketPlaceGUI) {
        super(owner, "rc.marketplace", "Market Storage");

        for (int i = 0; i < 27; i++) {
            // Copy of the loop index so each anonymous element captures its own fixed slot.
            int slot = i;
            this.setElementAt(i, new ChestGUIExecutable(true) {
                @Override
                public ItemStack iconByDefault(Player player) {
                    PlayerMarketProxy proxy = marketPlaceGUI.activeTradeProxies.get(player.getUniqueId());
                    if (proxy == null)
                        return new ItemStack(Material.AIR);
                    // A slot past the end of the storage list shows air.
                    return proxy.getStorage().size() > slot ?
                            proxy.getStorage().get(slot) : new ItemStack(Material.AIR);
                }

                @Override
                public ChestGUI runOnClicked(Player player, Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI, ItemStack guiButton, ItemStack using, ClickType actionType) {
                    PlayerMarketProxy proxy = marketPlaceGUI.activeTradeProxies.get(player.getUniqueId());
                    if (proxy == null) return null;
                    if (proxy.getStorage().size() <= slot) return null;

                    // the stored item behind this slot
                    ItemStack picked = proxy.getStorage().get(slot);

                    // merge the stored item into matching stacks first
                    int stacklimit = CraftRPGCore.wrap(picked).getInt("overstacking", 1);
                    // The stack limit comes from the item's "overstacking" value, defaulting to 1.
                    // Example: with a limit of 64, an owned stack of 60 and a stored stack of 10,
                    // the item does not fit whole, so 4 are added to make 64 and 6 stay stored,
                    // and the loop moves on to the next similar stack.
                    for (ItemStack owned : player.getInventory().getContents()) {
                        if (owned == null || owned.getType() == Material.AIR) continue;
                        if (owned.isSimilar(picked)) {
                            int amountOwned = owned.getAmount();
                            // When the whole stored stack fits into one owned stack, it is merged,
                            // the entry is removed from storage and the click ends.
                            if (amountOwned + picked.getAmount() <= stacklimit) {
                                owned.setAmount(amountOwned + picked.getAmount());
                                proxy.getStorage().remove(slot);
                                player.updateInventory();
                                return null;
                            } else {
                                // The max with 0 keeps an owned stack that is already above the
                                // limit from being reduced.
                                int canPickUp = Math.max(0, Math.min(stacklimit - amountOwned, picked.getAmount()));
                                owned.setAmount(amountOwned + canPickUp);
                                picked.setAmount(picked.getAmount() - canPickUp);
                            }
                        }
                    }

                    // The leftover is moved only when there is a free slot. Otherwise, the reduced
                    // stack stays in storage, as does what the inventory could not take.
                    if (player.getInventory().firstEmpty() != -1) {
                        // addItem returns what did not fit, and that is put back at the same
                        // index, so the item keeps its slot.
                        proxy.getStorage().addAll(slot, player.getInventory().addItem(proxy.getStorage().remove(slot)).values());
                    }

                    // The amounts were changed directly on the stacks, so the client view is
                    // refreshed.
                    player.updateInventory();
                    return null;
                }
            });
        }

        // Filler panes at positions 1 to 7 on row index 3, between the two buttons.
        for (int i = 1; i < 8; i++) {
            this.setElementAt(i, 3, ChestGUIExecutable.makePanelOf(XMaterial.BLACK_STAINED_GLASS_PANE));
        }

        this.setElementAt(0, 3, new ChestGUIExecutable(false) {
            @Override
            public ItemStack iconByDefault(Player player) {
                return ItemBuilder.start(Material.CHEST)
                        .displayName("&7Return to marketplace")
                        .build();
            }

            @Override
            public ChestGUI runOnClicked(Player player, Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI, ItemStack guiButton, ItemStack using, ClickType actionType) {
                return marketPlaceGUI;
            }
        });

        this.setElementAt(8, 3, new ChestGUIExecutable(false) {
            @Override
            public ItemStack iconByDefault(Player player) {
                return ItemBuilder.start(Material.CHEST)
                        .displayName("&aMarketplace Storage")
                        .appendLore("&7Contains everything that your trades exchanged for")
                        .appendLore("&7empty your storage if you wish to sell other things")
                        .build();
            }

            @Override
            public ChestGUI runOnClicked(Player player, Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI, ItemStack guiButton, ItemStack using, ClickType actionType) {
                return null;
            }
        });
    }

    /**
     * Gives code in the same package access to the inherited currentOpen map.
     */
    Map<Player, Inventory> getCurrentOpen() {
        return currentOpen;
    }
}
