package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A group of settings kept in its own preferences file, so they outlive the process.
 */
public abstract class BaseConfig {

    protected final Context context;
    protected final SharedPreferences prefs;

    protected BaseConfig(Context context) {
        this.context = context;
        // The file is cdo_ plus the subclass's simple name, e.g. cdo_UserConfig for UserConfig.
        // Renaming a subclass leaves its stored values in the old file.
        this.prefs = context.getSharedPreferences("cdo_" + getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    protected final void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Null removes the key, so getters fall back to their defaults.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, String included, is stored through toString.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so the value is on disk before put returns.
        editor.commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
