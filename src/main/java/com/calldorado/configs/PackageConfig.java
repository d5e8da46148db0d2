package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;

import org.json.JSONException;
import org.json.JSONObject;

import sms.AdPriorityConfig;
import sms.PackageInfoReply;

/**
 * What this app knows of the packages around it: the priority list of removed or cleared
 * packages and the server's package info.
 */
public class PackageConfig extends BaseConfig {

    public PackageConfig(Context context) {
        super(context);
    }

    public AdPriorityConfig getAdPriority() {
        JSONObject json = json("adPriority");
        // Absent or unparseable JSON both give null.
        return json == null ? null : AdPriorityConfig.fromJson(json);
    }

    public void setPriorityConfig(AdPriorityConfig config) {
        put("adPriority", config == null ? null : AdPriorityConfig.toJson(config).toString());
    }

    /** The package info the server last sent; null before that. */
    public PackageInfoReply getPiItem() {
        JSONObject json = json("packageInfo");
        return json == null ? null : PackageInfoReply.fromJson(json);
    }

    public void savePackageInfo(PackageInfoReply reply) {
        put("packageInfo", PackageInfoReply.toJson(reply).toString());
    }

    /** Forgets the package info, so the next reply's is taken whole. */
    public void clearCache() {
        put("packageInfo", null);
    }

    /** Drops the stored priority setting when it is the given one with the given flag. */
    public void removeSetting(Setting setting, SettingFlag flag) {
        SharedPreferences session = context.getSharedPreferences("cdo_SessionConfig", Context.MODE_PRIVATE);
        // Reads the session file directly, under the keys SessionConfig.setSettingFlag writes. The
        // JSON texts must match exactly, e.g. "[true,false,true,...]".
        if (setting != null && Setting.toJson(setting).toString().equals(session.getString("prioritySetting", null))
                && session.getInt("priorityFlag", 0) == flag.getValue()) {
            // commit writes synchronously, so the removal is on disk before this returns.
            session.edit().remove("prioritySetting").remove("priorityFlag").commit();
        }
    }

    public HostAppDataConfig getHostAppConfig() {
        JSONObject json = json("hostAppConfig");
        // Never null: with nothing stored a fresh default config is returned.
        return json == null ? new HostAppDataConfig() : HostAppDataConfig.fromJson(json);
    }

    public void setHostAppConfig(HostAppDataConfig config) {
        put("hostAppConfig", HostAppDataConfig.toJson(config).toString());
    }

    /** Host app data waiting for the server's "dynamic-config-put". */
    public HostAppDataConfig getNewHostAppConfig() {
        JSONObject json = json("pendingHostAppConfig");
        // Like getHostAppConfig, an empty default when nothing is pending.
        return json == null ? new HostAppDataConfig() : HostAppDataConfig.fromJson(json);
    }

    public void setPendingHostAppConfig(HostAppDataConfig config) {
        put("pendingHostAppConfig", config == null ? null : HostAppDataConfig.toJson(config).toString());
    }

    private JSONObject json(String key) {
        String value = prefs.getString(key, null);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPackageId(String value) {
        put("packageId", value);
    }

    public void setPackageKey(String value) {
        put("packageKey", value);
    }

    public void setPackageMode(String value) {
        put("packageMode", value);
    }

    public void setPackageUrl(String value) {
        put("packageUrl", value);
    }
}
