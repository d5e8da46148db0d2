package sms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's info on the packages that run the SDK on this phone (also called PiItem).
 */
public class PackageInfoReply {

    /**
     * Null when the server sent no status. toJson then leaves the status key out, since put drops
     * null values.
     */
    private String status;
    private final List<PackageItem> packages = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<PackageItem> getPackages() {
        return packages;
    }

    public static PackageInfoReply fromJson(JSONObject json) {
        PackageInfoReply reply = new PackageInfoReply();
        reply.status = json.optString("status", null);
        JSONArray array = json.optJSONArray("packages");
        // A missing packages array leaves the list empty. A non-object element reaches
        // PackageItem.fromJson as null, which throws there.
        for (int i = 0; array != null && i < array.length(); i++) {
            reply.packages.add(PackageItem.fromJson(array.optJSONObject(i)));
        }
        return reply;
    }

    public static JSONObject toJson(PackageInfoReply reply) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (PackageItem item : reply.packages) {
            array.put(PackageItem.toJson(item));
        }
        try {
            json.put("status", reply.status).put("packages", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
