package sms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The server's list of apps on this phone that run the SDK, in priority order, with the screen
 * priority id and its time (also called SpmItem).
 */
public class InitializedAppsInfo {

    /**
     * These defaults stand for a reply never received: spid "0" and the epoch. fromJson falls back
     * to the same values.
     */
    private String spid = "0";
    private Date timestamp = new Date(0);
    private final List<PackageSettings> apps = new ArrayList<>();

    public String getSpid() {
        return spid;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public List<PackageSettings> getApps() {
        return apps;
    }

    public static InitializedAppsInfo fromJson(JSONObject json) {
        InitializedAppsInfo info = new InitializedAppsInfo();
        info.spid = json.optString("spid", "0");
        info.timestamp = new Date(json.optLong("timestamp"));
        JSONArray array = json.optJSONArray("apps");
        // A missing apps array leaves the list empty. A non-object element reaches
        // PackageSettings.fromJson as null.
        for (int i = 0; array != null && i < array.length(); i++) {
            info.apps.add(PackageSettings.fromJson(array.optJSONObject(i)));
        }
        return info;
    }

    public static JSONObject toJson(InitializedAppsInfo info) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (PackageSettings app : info.apps) {
            array.put(PackageSettings.toJson(app));
        }
        try {
            // A failure here is only printed, so the returned object may lack some fields.
            json.put("spid", info.spid).put("timestamp", info.timestamp.getTime()).put("apps", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
