package com.calldorado.configs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sms.NoShowConfig;

/**
 * The current call's blocked state and the numbers for which no after-call screen shows.
 */
public class CallStateConfig extends BaseConfig {

    public CallStateConfig(Context context) {
        super(context);
    }

    public NoShowConfig getNoShowConfig() {
        String json = prefs.getString("noShow", null);
        try {
            // A missing list and unparsable JSON both give null.
            return json == null ? null : NoShowConfig.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Set by CallBlocker for a number on the blocked list; false until then.
     */
    public boolean isNumberBlocked() {
        return prefs.getBoolean("numberBlocked", false);
    }

    public void setNumberBlocked(boolean blocked) {
        put("numberBlocked", blocked);
    }
}
