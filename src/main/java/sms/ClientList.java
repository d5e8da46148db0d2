package sms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The other apps running the SDK, kept as a JSON array.
 */
public class ClientList extends ArrayList<ClientEntry> {

    /**
     * Returns the first entry whose client id equals the argument, or null if none does. A null
     * argument matches nothing.
     */
    public ClientEntry findByClid(String clid) {
        for (ClientEntry entry : this) {
            if (entry.getClid().equals(clid)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * An entry without clid or timestamp throws, so one bad entry rejects the whole array.
     */
    public static ClientList fromJson(JSONArray array) throws JSONException {
        ClientList list = new ClientList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            list.add(new ClientEntry(entry.getString("clid"), entry.getLong("timestamp")));
        }
        return list;
    }

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        try {
            for (ClientEntry entry : this) {
                array.put(new JSONObject().put("clid", entry.getClid()).put("timestamp", entry.getTimestamp()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }
}
