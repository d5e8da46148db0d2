package sdk.measurement.core.lib.common.util;

/**
 * String clean-up for stored values.
 */
public class StringUtils {
    /** Drops the double quotes Android puts around a UTF-8 SSID; null stays null. */
    public static String sanitize(String value) {
        // Requiring at least two characters keeps a lone quote unchanged. For example, "\"home\""
        // gives home, and "\"\"" gives "".
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
