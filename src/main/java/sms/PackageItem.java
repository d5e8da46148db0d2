package sms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One package of the server's package info: its id (package name), client id and app id.
 */
public class PackageItem {

    private String id;
    private String clid;
    private String apid;

    public String getId() {
        return id;
    }

    public String getClid() {
        return clid;
    }

    public String getApid() {
        return apid;
    }

    /**
     * Absent keys become null, not empty strings. json must not be null.
     */
    public static PackageItem fromJson(JSONObject json) {
        PackageItem item = new PackageItem();
        item.id = json.optString("id", null);
        item.clid = json.optString("clid", null);
        item.apid = json.optString("apid", null);
        return item;
    }

    public static JSONObject toJson(PackageItem item) {
        JSONObject json = new JSONObject();
        try {
            // put drops null values, so a round trip keeps absent keys absent.
            json.put("id", item.id).put("clid", item.clid).put("apid", item.apid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
