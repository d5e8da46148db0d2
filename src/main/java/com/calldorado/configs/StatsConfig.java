package com.calldorado.configs;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug switches of the stats upload and the stats values of the config reply.
 */
public class StatsConfig extends BaseConfig {

    public StatsConfig(Context context) {
        super(context);
    }

    public boolean isDebugEnabled() {
        return prefs.getBoolean("debug", false);
    }

    public boolean isHaltingEnabled() {
        return prefs.getBoolean("halting", false);
    }

    /** True until the first stats of this install were sent after a handshake. */
    public boolean isFirstRun() {
        // Defaults to true, so a new install counts as a first run.
        return prefs.getBoolean("firstRun", true);
    }

    /** Permissions the server wants asked for on a new install. */
    public List<String> getPermissionList() {
        // "a,b" gives [a, b]; spaces are kept, so "a, b" gives "a" and " b". An empty value gives
        // a new ArrayList; any other gives a fixed-size list.
        String value = prefs.getString("permissionList", "");
        return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    public boolean isStatNotificationEnabled() {
        return prefs.getBoolean("statNotification", false);
    }

    /**
     * The setters store the reply's strings as they are, null included, under the key names
     * ServerConfigResponse reads.
     */
    public void setStatsHost(String value) {
        put("statsHost", value);
    }

    public void setStatsKey(String value) {
        put("statsKey", value);
    }

    public void setStatsLevel(String value) {
        put("statsLevel", value);
    }

    public void setStatsPath(String value) {
        put("statsPath", value);
    }

    public void setStatsPort(String value) {
        put("statsPort", value);
    }

    public void setStatsSecret(String value) {
        put("statsSecret", value);
    }

    public void setStatsTimeout(String value) {
        put("statsTimeout", value);
    }

    public void setStatsUnit(String value) {
        put("statsUnit", value);
    }
}
