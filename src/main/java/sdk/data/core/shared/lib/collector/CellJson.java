package sdk.data.core.shared.lib.collector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cell of the cell info list as a JSON object; each kind of cell puts its identity and signal
 * values under the names of their getters.
 */
public abstract class CellJson {
    public final JSONObject json = new JSONObject();

    public CellJson(String type, boolean registered) {
        put("type", type);
        put("registered", registered);
    }

    /**
     * Final, so every kind of cell handles a value JSONObject rejects in the same way, without
     * throwing.
     */
    public final void put(String name, Object value) {
        try {
            // A null value removes the name, so a getter returning null leaves that key out.
            json.put(name, value);
        } catch (JSONException ignored) {
            // a non-finite number is left out
        }
    }
}
