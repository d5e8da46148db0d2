package com.calldorado.configs;

import android.content.Context;

import com.calldorado.ui.settings.data_models.Setting;

import java.util.UUID;

/**
 * This install's identity: its client id and the account and app ids from the manifest.
 */
public class ClientConfig extends BaseConfig {

    public ClientConfig(Context context) {
        super(context);
    }

    /** The client id, made once per install. */
    public synchronized String getClid() {
        String clid = prefs.getString("clid", null);
        if (clid == null) {
            clid = UUID.randomUUID().toString();
            // Stored with commit, so every later call returns this same id.
            put("clid", clid);
        }
        return clid;
    }

    /** -1 while the after-call screen waits for an SMS being sent. */
    public int getWaitForSms() {
        // 0 when never stored.
        return prefs.getInt("waitForSms", 0);
    }

    public void setSmsPending(boolean pending) {
        put("smsPending", pending);
    }

    /** A new call starts without the last call's SMS state. */
    public void reset() {
        // Leaves the client id and the account and app ids as they are.
        put("waitForSms", 0);
        put("smsPending", false);
    }

    /** The call settings the user chose on this phone. */
    public Setting getClientSetting() {
        // Read from this group's file under the key clientSetting.
        return Setting.fromPrefs(prefs, "clientSetting");
    }

    /**
     * Both switches default to true when never stored.
     */
    public boolean isInitEnabled() {
        return prefs.getBoolean("initEnabled", true);
    }

    public boolean isUpgradeOnReplaceEnabled() {
        return prefs.getBoolean("upgradeOnReplace", true);
    }

    public String getAccountId() {
        return prefs.getString("accountId", null);
    }

    public void setAccountId(String accountId) {
        put("accountId", accountId);
    }

    public String getAppId() {
        return prefs.getString("appId", null);
    }

    public void setAppId(String appId) {
        put("appId", appId);
    }
}
