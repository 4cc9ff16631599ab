/* Stand-in for the server's core plug-in: message formatting. */
package com.jalratra.craftrpgcore.Util;

public class SimpleMessage {

    /** Puts each argument in place of its {index}. */
    public static String acceptWithFormat(String format, Object... args) {
        for (int i = 0; i < args.length; i++) {
            format = format.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return format;
    }
}
