package com.calldorado.ui.settings.data_models;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A package's call settings as peers and the server exchange them: ten switches in a fixed order.
 */
public class Setting {

    private final boolean[] values;

    public Setting(boolean missedCall, boolean completedCall, boolean noAnswer, boolean unknownCaller,
                   boolean contacts, boolean realTimeCallerId, boolean location, boolean tutorials,
                   boolean sound, boolean notifications) {
        // This order is the JSON order: index 0 is missed call, index 9 notifications. Reordering
        // changes what stored and exchanged arrays mean.
        values = new boolean[]{missedCall, completedCall, noAnswer, unknownCaller, contacts, realTimeCallerId,
                location, tutorials, sound, notifications};
    }

    /** Reads the ten switches of a JSON array. */
    public static Setting fromJson(JSONArray array) throws JSONException {
        // Exactly ten values are read: extra elements are ignored, and fewer, or a non-boolean,
        // throw JSONException.
        boolean[] v = new boolean[10];
        for (int i = 0; i < v.length; i++) {
            v[i] = array.getBoolean(i);
        }
        return new Setting(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]);
    }

    /** A setting kept as a JSON array in preferences; all switches on when none is kept. */
    public static Setting fromPrefs(SharedPreferences prefs, String key) {
        try {
            // With no stored value all ten switches default to on.
            return fromJson(new JSONArray(prefs.getString(key, "[true,true,true,true,true,true,true,true,true,true]")));
        } catch (JSONException e) {
            // A malformed stored value also gives all switches on rather than an error.
            return new Setting(true, true, true, true, true, true, true, true, true, true);
        }
    }

    /** Writes the ten switches as a JSON array. */
    public static JSONArray toJson(Setting setting) {
        JSONArray array = new JSONArray();
        // Gives e.g. [true,false,true,true,true,true,false,true,true,true]; the order is the
        // constructor's.
        for (boolean value : setting.values) {
            array.put(value);
        }
        return array;
    }

    public boolean isMissedCallEnabled() {
        return values[0];
    }

    public boolean isCompletedCallEnabled() {
        return values[1];
    }

    public boolean isNoAnswerEnabled() {
        return values[2];
    }

    public boolean isUnknownCallerEnabled() {
        return values[3];
    }

    public boolean isContactsEnabled() {
        return values[4];
    }

    public boolean isRealTimeCallerIdEnabled() {
        return values[5];
    }

    public boolean isLocationEnabled() {
        return values[6];
    }

    public boolean isTutorialsEnabled() {
        return values[7];
    }

    public boolean isSoundEnabled() {
        return values[8];
    }

    public boolean isNotificationsEnabled() {
        return values[9];
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }
}
