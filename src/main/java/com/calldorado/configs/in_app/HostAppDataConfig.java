package com.calldorado.configs.in_app;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app's dynamic config: its named values and versions.
 */
public class HostAppDataConfig {

    private final List<HostAppData> list = new ArrayList<>();

    /**
     * Returns the live list, not a copy; changes to it show up in the next toJson.
     */
    public List<HostAppData> getList() {
        return list;
    }

    public static HostAppDataConfig fromJson(JSONObject json) {
        HostAppDataConfig config = new HostAppDataConfig();
        JSONArray array = json.optJSONArray("list");
        // A missing or non-array "list" leaves the config with an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Absent fields fall back to the optString and optInt defaults, "" for the name and 0
            // for the version.
            config.list.add(new HostAppData(item.optString("name"), item.optInt("version")));
        }
        return config;
    }

    public static JSONObject toJson(HostAppDataConfig config) {
        JSONArray array = new JSONArray();
        try {
            for (HostAppData data : config.list) {
                array.put(new JSONObject().put("name", data.getName()).put("version", data.getVersion()));
            }
            return new JSONObject().put("list", array);
        } catch (JSONException e) {
            // Null, not an empty object, when a put fails, so callers of toJson must check for
            // null.
            return null;
        }
    }
}
