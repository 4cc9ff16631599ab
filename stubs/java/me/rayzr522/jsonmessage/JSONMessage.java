/* Stand-in for the JSON chat message: builds the message from chat components and sends it as chat JSON. */
package me.rayzr522.jsonmessage;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class JSONMessage {

    private final List<TextComponent> parts = new ArrayList<>();

    private JSONMessage(String text) {
        then(text);
    }

    public static JSONMessage create(String text) {
        return new JSONMessage(text);
    }

    /** Starts a new part. */
    public JSONMessage then(String text) {
        parts.add(new TextComponent(text));
        return this;
    }

    public JSONMessage newline() {
        return then("\n");
    }

    /** Colours the last part. */
    public JSONMessage color(ChatColor color) {
        last().setColor(color.asBungee());
        return this;
    }

    /** Shows the given message when the last part is hovered. */
    public JSONMessage tooltip(JSONMessage text) {
        last().setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(text.parts.toArray(new BaseComponent[0]))));
        return this;
    }

    public void send(Player player) {
        player.sendMessage(parts.toArray(new BaseComponent[0]));
    }

    private TextComponent last() {
        return parts.get(parts.size() - 1);
    }
}
