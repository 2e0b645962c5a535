package util;

import app.util2.FormatUtils;

/**
 * Text helpers. The formatting helpers are those of {@link FormatUtils} (blank checks, number,
 * decimal, date and month formats), reached through this class too.
 */
public class StringUtils extends FormatUtils {

    /** A whole number grouped by thousands, e.g. 12345 gives "12,345". */
    public static String formatNumber(int number) {
        return formatWithCommas(number);
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
