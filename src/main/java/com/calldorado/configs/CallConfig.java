package com.calldorado.configs;

import android.content.Context;

import com.calldorado.search.Search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current call's search result and the lengths that make a call completed or worth an event.
 */
public class CallConfig extends BaseConfig {

    public CallConfig(Context context) {
        super(context);
    }

    public Search getSearch() {
        String json = prefs.getString("search", null);
        try {
            // A missing value and unparsable JSON both give null.
            return json == null ? null : Search.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The search of the current call (null at a call's start), with who stored it. */
    public void setSearch(Search search, String from) {
        // A null search removes the stored one; the source string is stored either way.
        put("search", search == null ? null : Search.toJson(search).toString());
        put("searchFrom", from);
    }

    public boolean isFirstTimePhoneCall() {
        return prefs.getBoolean("firstTimePhoneCall", true);
    }

    public void clearFirstTimePhoneCall() {
        put("firstTimePhoneCall", false);
    }

    /** An outgoing call longer than this counts as completed. */
    public long getCompletedCallTimeConstantMs() {
        // Defaults to 10000 ms, i.e. 10 s.
        return prefs.getLong("completedCallTimeMs", 10000);
    }

    /** A call longer than this is kept as an event. */
    public long getEventCallLengthSeconds() {
        // Defaults to 5; this one is in seconds, the completed-call limit in ms.
        return prefs.getLong("eventCallLengthSeconds", 5);
    }
}
