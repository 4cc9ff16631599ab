/* Stand-in for the server's core plug-in: stack arrays to Base64 and back (type, amount, display name, lore). */
package com.jalratra.craftrpgcore.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemMeta;
import org.bukkit.inventory.ItemStack;

public class BukkitSerialization {

    public static String itemStackArrayToBase64(ItemStack[] items) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeBoolean(item != null);
                if (item == null) continue;
                ItemMeta meta = item.getItemMeta();
                out.writeUTF(item.getType().name());
                out.writeInt(item.getAmount());
                out.writeUTF(meta.getDisplayName());
                out.writeInt(meta.getLore().size());
                for (String line : meta.getLore()) {
                    out.writeUTF(line);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** @throws IOException where the text is no such array */
    public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                if (!in.readBoolean()) continue;
                items[i] = new ItemStack(Material.valueOf(in.readUTF()), in.readInt());
                ItemMeta meta = items[i].getItemMeta();
                String name = in.readUTF();
                if (!name.isEmpty()) meta.setDisplayName(name);
                List<String> lore = new ArrayList<>();
                for (int lines = in.readInt(); lines > 0; lines--) {
                    lore.add(in.readUTF());
                }
                meta.setLore(lore);
                items[i].setItemMeta(meta);
            }
            return items;
        } catch (RuntimeException e) {
            throw new IOException("Not an item array: " + e.getMessage(), e);
        }
    }
}
