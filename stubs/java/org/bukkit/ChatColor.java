/* Stand-in for the game server API: chat colour codes. */
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_GREEN('2'), GRAY('7'), GREEN('a');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern CODE = Pattern.compile(COLOR_CHAR + "[0-9a-fk-or]", Pattern.CASE_INSENSITIVE);

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public net.md_5.bungee.api.ChatColor asBungee() {
        return net.md_5.bungee.api.ChatColor.getByChar(code);
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }

    /** Turns {@code altChar} followed by a colour code into the real colour code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-or])", String.valueOf(COLOR_CHAR));
    }
}
