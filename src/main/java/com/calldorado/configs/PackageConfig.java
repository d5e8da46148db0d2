package com.calldorado.configs;

import android.content.Context;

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

    private JSONObject json(String key) {
        String value = prefs.getString(key, null);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
