/*
 * Wrappers over JSONObject opt lookups that return the given default instead of throwing when the
 * key is missing.
 */
package app.telephony.monitor;

import org.json.JSONObject;

public class JsonUtils {
  public static int getInt(JSONObject jsonObject, String key, int defaultValue)
  {
    return jsonObject.optInt(key, defaultValue);
  }

  public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
    return jsonObject.optLong(key, defaultValue);
  }

  public static String getString(JSONObject jsonObject, String key, String defaultValue)
  {
    return jsonObject.optString(key, defaultValue);
  }
}
