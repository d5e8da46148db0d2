package sms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Packages removed or cleared on this phone, counted, for the config revision they were kept for.
 */
public class AdPriorityConfig {

    /**
     * count is stored as given and never derived from list, so the two can differ.
     */
    private int count;
    private int revision;
    private ArrayList<String> list = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * revision has no setter and is set only by fromJson.
     */
    public int getRevision() {
        return revision;
    }

    /**
     * The live list is returned, so changes made through it change this config.
     */
    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public static AdPriorityConfig fromJson(JSONObject json) {
        AdPriorityConfig config = new AdPriorityConfig();
        // Missing or non-numeric fields become 0, and a missing list leaves the list empty.
        config.count = json.optInt("count");
        config.revision = json.optInt("revision");
        JSONArray array = json.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element is taken as text, so a non-string entry is stored as its string form.
            config.list.add(array.optString(i));
        }
        return config;
    }

    public static JSONObject toJson(AdPriorityConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("count", config.count).put("revision", config.revision).put("list", new JSONArray(config.list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
