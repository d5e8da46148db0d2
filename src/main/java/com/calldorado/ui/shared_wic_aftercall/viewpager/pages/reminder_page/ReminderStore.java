/*
 * Keeps a list of reminders in memory and mirrors it as a JSON array in the cdo_pager shared
 * preferences, under the key given to the constructor. The list is read once at construction. Each
 * overridden mutator changes the list through the superclass method and then rewrites the whole
 * array with apply(). The add without an index inserts at the front, so new reminders come first.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.content.Context;
import android.content.SharedPreferences;

import sms.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderStore extends ArrayList<ReminderItem> {
    private static final String TAG = ReminderStore.class.getSimpleName();
    private String key;
    private Context context;
    private SharedPreferences prefs;

    public ReminderStore(Context context, String key) {
        this.context = context;
        this.key = key;

        prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);

        String json = this.context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE).getString(this.key, null);
        // With no stored string, the list starts empty.
        if (json != null) loadFromJson(json);
    }

    private void insertAndSave(int index, ReminderItem element) {
        // super.add is used so the call does not re-enter the overridden add, which leads back
        // here.
        super.add(index, element);

        //transform the edited list to json
        String jsonString = toJson();

        prefs.edit().putString(key, jsonString).apply();
    }

    private void loadFromJson(String json) {
        clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry with a missing or mistyped field is skipped, while a malformed array
                // leaves the list empty.
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // super.add is used so that loading neither saves nor prepends; going through
                    // add would reverse the stored order and rewrite the preferences once per
                    // item.
                    super.add(new ReminderItem(obj.getString("title"), obj.getLong("date"), obj.getInt("color"), obj.getInt("id")));
                } catch (JSONException ignored) {

                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Writes color, title, date and id for each item, the same keys loadFromJson reads back.
     */
    private String toJson() {
        JSONArray jsonArray = new JSONArray();
        for (Iterator<ReminderItem> iterator = iterator(); iterator.hasNext(); ) {
            ReminderItem i = iterator.next();

            JSONObject obj = new JSONObject();
            try {
                obj.put("color", i.getColor());
                obj.put("title", i.getTitle());
                obj.put("date", i.getDate());
                obj.put("id", i.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }

        Logger.log(TAG, "toJsonString: " + jsonArray.toString());

        return jsonArray.toString();
    }

    @Override
    public void add(int index, ReminderItem element) {
        insertAndSave(index, element);
    }

    public final ReminderItem replaceAndSave(int index, ReminderItem element) {
        ReminderItem r = super.set(index, element);

        //transform the edited list to json
        String jsonString = toJson();
        prefs.edit().putString(key, jsonString).apply();

        return r;
    }

    public final boolean prependAndSave(ReminderItem element) {
        insertAndSave(0, element);

        return true;
    }

    public final ReminderItem removeAtAndSave(int index) {
        // An index at or past the end returns null without saving; a negative index still reaches
        // ArrayList and throws.
        if (index >= size()) return null;

        ReminderItem r = super.remove(index);

        //transform the edited list to json
        String jsonString = toJson();
        prefs.edit().putString(key, jsonString).apply();

        return r;
    }

    @Override
    public ReminderItem remove(int index) {
        return removeAtAndSave(index);
    }

    @Override
    public ReminderItem set(int index, ReminderItem element) {
        return replaceAndSave(index, element);
    }

    @Override
    public boolean add(ReminderItem e) {
        // Prepends instead of appending, so add(e) places e at index 0.
        return prependAndSave(e);
    }


    @Override
    public boolean remove(Object o) {
        // Saves even when the object is not found and the list is unchanged.
        boolean r = super.remove(o);

        //transform the edited list to json
        String jsonString = toJson();
        prefs.edit().putString(key, jsonString).apply();

        return r;
    }
}
