package com.calldorado.ui.aftercall.follow_up_list;

import org.json.JSONObject;

/**
 * A follow-up action the server offers after a call. Kept as the server sent it.
 */
public class FollowUpItem {

    private final JSONObject json;

    public FollowUpItem(JSONObject json) {
        this.json = json;
    }

    /**
     * The same object as given, not a copy.
     */
    public JSONObject getJson() {
        return json;
    }
}
