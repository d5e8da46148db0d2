package com.raltatia.reflection;

import org.json.JSONObject;

/**
 * A reflector run's settings, read from the configuration's reflection JSON: the reflector
 * (host, port), how many probes of what size, the pause between them and how long each waits.
 */
public class ReflectionConfig {
    public final String host;
    public final int port;
    public final int count;
    public final int size;
    public final long interval;
    public final long timeout;

    public ReflectionConfig(JSONObject json) {
        host = json.optString("host", "");
        port = json.optInt("port", 0);
        count = json.optInt("count", 10);
        // Never below the 12-byte header, so every probe has room for its sequence number and send
        // time.
        size = Math.max(json.optInt("size", 64), ReflectorRunner.HEADER);
        interval = json.optLong("interval", 100L);
        timeout = json.optLong("timeout", 1000L);
    }
}
