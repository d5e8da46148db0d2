package com.calldorado.configs;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import sms.ClientList;

/**
 * The other apps on the phone that run the SDK, by client id, with when each was last heard of.
 */
public class HeartbeatConfig extends BaseConfig {

    public HeartbeatConfig(Context context) {
        super(context);
    }

    public ClientList getClientList() {
        // A missing list and JSON that is not a valid array both give null.
        String json = prefs.getString("clients", null);
        try {
            return json == null ? null : ClientList.fromJson(new JSONArray(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setClientList(ClientList clients) {
        // Replaces the whole stored list.
        put("clients", clients.toJson().toString());
    }
}
