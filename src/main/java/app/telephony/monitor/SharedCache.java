/*
 * Keeps a single shared instance in a nested holder class, created when the holder is first used.
 */
package app.telephony.monitor;

import java.util.HashMap;

/**
 * Holds a single shared instance.
 *
 */
public class SharedCache {
  public static class SharedCacheHolder {
    public static final SharedCache instance = new SharedCache();
  }

  public SharedCache() {
    new HashMap<>();
  }
}
