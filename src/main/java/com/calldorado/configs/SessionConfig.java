package com.calldorado.configs;

import android.content.Context;

import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.shared_wic_aftercall.viewpager.WicPagerItem;

/**
 * The session with the config server: the handshake state and what the server handed out.
 */
public class SessionConfig extends BaseConfig {

    private final ClientConfig clientConfig;

    public SessionConfig(Context context, ClientConfig clientConfig) {
        super(context);
        this.clientConfig = clientConfig;
    }

    /** The client id that requests are sent with and replies must carry. */
    public String getCfgClid() {
        // Read through ClientConfig on each call; this class keeps no copy.
        return clientConfig.getClid();
    }

    public boolean getCfgSrvHandshake() {
        return prefs.getBoolean("handshake", false);
    }

    public void setCfgSrvHandshake(boolean done) {
        put("handshake", done);
    }

    public String getSessionToken() {
        return prefs.getString("sessionToken", null);
    }

    /** Marks the handshake as sent to the server, with its time. */
    public void sendHandshake() {
        put("handshakeTime", System.currentTimeMillis());
    }

    /** The server asked for a reset: the next request starts a new session. */
    public void setReset(boolean reset) {
        put("reset", reset);
        // A reset drops the token and handshake so the next request has to handshake again; false
        // only records the flag.
        if (reset) {
            put("sessionToken", null);
            put("handshake", false);
        }
    }

    /** Pages the server added to the WIC and after-call pager, as JSON. */
    public void addPagerItem(WicPagerItem item) {
        // appendTo gets the stored JSON text, null before the first item, and its result replaces
        // the stored list.
        put("pagerItems", item.appendTo(prefs.getString("pagerItems", null)));
    }

    /** The call settings of this package as the server's priority list gives them, with their flag. */
    public void setSettingFlag(Setting setting, SettingFlag flag) {
        put("prioritySetting", setting == null ? null : Setting.toJson(setting).toString());
        // flag.getValue() runs even for a null setting, so flag must not be null.
        // PackageConfig.removeSetting matches both keys.
        put("priorityFlag", flag.getValue());
    }

    /** Settings ids of the server and of this client, and the server's changelist id. */
    public int getServerSettingsId() {
        // These ids read 0 until one is stored.
        return prefs.getInt("serverSettingsId", 0);
    }

    public int getClientSettingsId() {
        return prefs.getInt("clientSettingsId", 0);
    }

    public int getServerChangelistId() {
        return prefs.getInt("serverChangelistId", 0);
    }

    public void setSessionData(String value) {
        put("sessionData", value);
    }

    public void setSessionKey(String value) {
        put("sessionKey", value);
    }

    public void setSessionToken(String value) {
        put("sessionToken", value);
    }
}
