package com.calldorado.ui.shared_wic_aftercall.viewpager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page the server adds to the WIC and after-call pager. Kept as the server sent it.
 */
public class WicPagerItem {

    private final JSONObject json;

    public WicPagerItem(JSONObject json) {
        this.json = json;
    }

    /** The JSON array of pages with this one added. */
    public String appendTo(String pages) {
        try {
            // Null pages count as an empty array, and the page goes last.
            return new JSONArray(pages == null ? "[]" : pages).put(json).toString();
        } catch (JSONException e) {
            // Unparseable pages are dropped, leaving only this page.
            return new JSONArray().put(json).toString();
        }
    }
}
