package com.calldorado.configs;

import android.content.Context;

import com.calldorado.ui.settings.data_models.Setting;

/**
 * Where the SDK's servers are and what the config server allows.
 */
public class ServerConfig extends BaseConfig {

    /** Base URL of the config and search server; a setting that tests point at 127.0.0.1. */
    public static String serverUrl = "https://server.brightline.example/";

    public ServerConfig(Context context) {
        super(context);
    }

    public String getServerUrl() {
        // A static field, not a pref: it is shared by all instances, a change applies to the whole
        // process, and it is not kept across restarts.
        return serverUrl;
    }

    /** Comes with the config reply; null before it. */
    public String getStatsUrl() {
        return prefs.getString("statsUrl", null);
    }

    public void setStatsUrl(String url) {
        put("statsUrl", url);
    }

    public boolean isStatsEnabled() {
        // Stats are on when no value was stored. This matches the default of
        // ServerConfigResponse.getStatsEnabled.
        return prefs.getBoolean("statsEnabled", true);
    }

    public void setStatsEnabled(boolean enabled) {
        put("statsEnabled", enabled);
    }

    public int getStatsRowLimit() {
        // 100 rows when no limit was stored.
        return prefs.getInt("statsRowLimit", 100);
    }

    public void setStatsRowLimit(int limit) {
        put("statsRowLimit", limit);
    }

    /** The call settings the server holds for this client. */
    public Setting getServerSetting() {
        return Setting.fromPrefs(prefs, "serverSetting");
    }

    public boolean isP3Enabled() {
        return prefs.getBoolean("p3Enabled", false);
    }

    /** The user accepted the terms on an after-call card. */
    public void onEulaAccepted() {
        put("eulaAccepted", true);
    }
}
