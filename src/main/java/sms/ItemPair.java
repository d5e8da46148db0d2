/*
 * Pairs an InitializedAppsInfo with a PackageInfoReply and converts the pair to and from a JSON
 * object under the keys jsonSpmItem and jsonPiItem.
 */
package sms;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemPair implements Serializable {

    private InitializedAppsInfo spmItem = null;
    private PackageInfoReply piItem = null;

    public ItemPair() {
    }

    public final PackageInfoReply getPiItem() {
        return piItem;
    }

    public final void setSpmItem(InitializedAppsInfo spmItem) {
        this.spmItem = spmItem;
    }

    public final InitializedAppsInfo getSpmItem() {
        return spmItem;
    }

    public static ItemPair fromJson(JSONObject jsonItemPair) {
        ItemPair itemPair = new ItemPair();
        // Each key is read in its own try block, so a missing or non-object entry leaves only that
        // field null while the other is still parsed.
        try {
            itemPair.spmItem = InitializedAppsInfo.fromJson(jsonItemPair.getJSONObject("jsonSpmItem"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            itemPair.piItem = PackageInfoReply.fromJson(jsonItemPair.getJSONObject("jsonPiItem"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemPair;
    }

    public final void setPiItem(PackageInfoReply piItem) {
        this.piItem = piItem;
    }

    public static JSONObject toJson(ItemPair itemPair) {
        JSONObject jsonItemPair = new JSONObject();
        // If a nested toJson returns null, JSONObject.put removes the key instead of storing it,
        // and fromJson then leaves that side null.
        JSONObject spmItem = InitializedAppsInfo.toJson(itemPair.spmItem);
        try {
            jsonItemPair.put("jsonSpmItem", spmItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject piItem = PackageInfoReply.toJson(itemPair.piItem);
        try {
            jsonItemPair.put("jsonPiItem", piItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonItemPair;
    }
}
