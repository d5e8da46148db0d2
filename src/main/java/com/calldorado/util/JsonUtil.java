package com.calldorado.util;

import android.content.Context;

import com.calldorado.configs.ServerConfigResponse;
import com.calldorado.data.SyncData;
import com.calldorado.search.Search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sms.InitializedAppsInfo;
import sms.Logger;
import sms.PackageInfoReply;

/**
 * Turns a server reply, {"items": [{"type": ..., ...}]}, into its items: config, search, package
 * info, initialized apps, sync order, or a command string.
 */
public class JsonUtil {

    public static List<Object> parseReply(Context context, JSONObject json, String from) {
        List<Object> items = new ArrayList<>();
        // A null reply or one without "items" yields an empty list, never null.
        JSONArray array = json == null ? null : json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects get the type "" and end in the default branch, which
            // logs them and skips them.
            String type = item == null ? "" : item.optString("type");
            // Items keep their order in the reply, and duplicates are each added. The list mixes
            // types, so readers check each item with instanceof.
            switch (type) {
                case "config":
                    items.add(new ServerConfigResponse(item));
                    break;
                case "search":
                    items.add(Search.fromJson(item));
                    break;
                case "packageinfo":
                    items.add(PackageInfoReply.fromJson(item));
                    break;
                case "initializedapps":
                    items.add(InitializedAppsInfo.fromJson(item));
                    break;
                case "sync":
                    // A missing state is taken as "0".
                    items.add(new SyncData(item.optString("state", "0")));
                    break;
                case "command":
                    // A missing command gives "", the default of optString.
                    items.add(item.optString("command"));
                    break;
                default:
                    Logger.w("JsonUtil", "unknown reply item " + type + from);
            }
        }
        return items;
    }
}
