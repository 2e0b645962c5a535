/*
 * Appends the int to the given prefix and logs the result under tag.
 */
package app.ble.msg;

import logging.Logger;

public abstract class LogHelper {
    public static void appendLog(StringBuilder sb, int argument, String tag) {
        sb.append(argument);
        Logger.log(tag, sb.toString());
    }
}
