package com.calldorado.ui.settings.data_models;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The call settings, kept as JSON in the SDK's preferences.
 */
public class SettingsStore extends ArrayList<SettingItem> {

    private static final String PREFS = "cdo_settings";

    public static SettingsStore load(Context context) {
        SettingsStore store = new SettingsStore();
        try {
            // With nothing stored, "[]" gives an empty store.
            JSONArray array = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                SettingItem item = new SettingItem(new SettingKey(json.getString("key")), json.getBoolean("enabled"),
                        new SettingFlag(-1), json.getBoolean("allowed"));
                JSONArray flags = json.getJSONArray("flags");
                item.getFlagSet().clear();
                for (int f = 0; f < flags.length(); f++) {
                    item.getFlagSet().add(flags.getInt(f));
                }
                store.add(item);
            }
        } catch (JSONException e) {
            // One bad item discards them all, giving an empty store rather than a partial one.
            store.clear();
        }
        return store;
    }

    public static void save(Context context, SettingsStore store) {
        JSONArray array = new JSONArray();
        try {
            for (SettingItem item : store) {
                array.put(new JSONObject().put("key", item.getKey().getName()).put("enabled", item.isEnabled())
                        .put("allowed", item.isAllowed()).put("flags", new JSONArray(item.getFlagSet())));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
        // commit writes before returning, so a load right after sees the new values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("items", array.toString()).commit();
    }

    public SettingItem find(SettingKey key) {
        // This is a linear search; the first match wins, and the result is null when nothing
        // matches.
        for (SettingItem item : this) {
            if (item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

    public boolean hasKey(String name) {
        return find(new SettingKey(name)) != null;
    }
}
