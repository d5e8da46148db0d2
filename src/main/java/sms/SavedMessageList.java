package sms;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The user's own SMS replies, newest first, kept as a JSON array under key in "cdo_pager".
 */
public class SavedMessageList extends ArrayList<String> {

    private final SharedPreferences prefs;
    private final String key;

    public SavedMessageList(Context context, String key) {
        this.key = key;
        prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty list. Unreadable JSON keeps whatever entries were
            // read before the error.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                super.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.w("SavedMessageList", "unreadable list: " + e.getMessage());
        }
    }

    /** Puts the message first (once); an empty message is not kept. */
    public void addMessage(String message) {
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        // Drops an earlier copy so a repeat moves to the front. super.remove avoids a second save
        // through the override.
        super.remove(message);
        super.add(0, message);
        save();
    }

    @Override
    public boolean remove(Object message) {
        boolean removed = super.remove(message);
        // Saves even when nothing was removed.
        save();
        return removed;
    }

    private void save() {
        prefs.edit().putString(key, new JSONArray(this).toString()).apply();
    }
}
