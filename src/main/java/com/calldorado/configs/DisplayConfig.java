package com.calldorado.configs;

import android.content.Context;

import com.calldorado.ui.aftercall.card_list.CardListItem;
import com.calldorado.ui.aftercall.follow_up_list.FollowUpItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How and when the after-call screen shows, as the server sets it.
 */
public class DisplayConfig extends BaseConfig {

    public DisplayConfig(Context context) {
        super(context);
    }

    public void addFollowUp(FollowUpItem item) {
        // Follow-ups accumulate in one JSON array string, read, appended to and written back on
        // each call.
        put("followUps", append(prefs.getString("followUps", null), item.getJson()));
    }

    public void setCardItem(CardListItem item) {
        // Only one card item is kept; a new one replaces the last.
        put("cardItem", CardListItem.toJson(item).toString());
    }

    /**
     * Null means no list yet, so it starts from an empty array: null plus an item gives [item].
     */
    private static String append(String array, JSONObject item) {
        try {
            return new JSONArray(array == null ? "[]" : array).put(item).toString();
        } catch (JSONException e) {
            // Stored text that is not a JSON array is dropped and replaced by a one-item array.
            return new JSONArray().put(item).toString();
        }
    }

    /**
     * Display values are stored as the strings received; null removes the key.
     */
    public void setDisplayCount(String value) {
        put("displayCount", value);
    }

    public void setDisplayDelay(String value) {
        put("displayDelay", value);
    }

    public void setDisplayDuration(String value) {
        put("displayDuration", value);
    }

    public void setDisplayFooter(String value) {
        put("displayFooter", value);
    }

    public void setDisplayHeader(String value) {
        put("displayHeader", value);
    }

    public void setDisplayIcon(String value) {
        put("displayIcon", value);
    }

    public void setDisplayLimit(String value) {
        put("displayLimit", value);
    }

    public void setDisplayList(String value) {
        put("displayList", value);
    }

    public void setDisplayMode(String value) {
        put("displayMode", value);
    }

    public void setDisplayOrder(String value) {
        put("displayOrder", value);
    }

    public void setDisplayPosition(String value) {
        put("displayPosition", value);
    }

    public void setDisplayStyle(String value) {
        put("displayStyle", value);
    }

    public void setDisplayTheme(String value) {
        put("displayTheme", value);
    }

    public void setDisplayTimeout(String value) {
        put("displayTimeout", value);
    }

    public void setDisplayType(String value) {
        put("displayType", value);
    }

    public void setUserDisplay(String value) {
        put("userDisplay", value);
    }

}
