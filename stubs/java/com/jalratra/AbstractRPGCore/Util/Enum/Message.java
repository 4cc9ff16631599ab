/* Stand-in for the server's core plug-in: the kinds of console message. */
package com.jalratra.AbstractRPGCore.Util.Enum;

public enum Message {
    ERROR
}
