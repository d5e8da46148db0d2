/*
 * Holds a package name with its Setting and maps them to and from JSON under the keys package and
 * settings.
 */
package sms;

import com.calldorado.ui.settings.data_models.Setting;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackageSettings implements Serializable {
    private String packageName = "";
    private Setting settings;

    public static PackageSettings fromJson(JSONObject object) {
        PackageSettings packageSettings = new PackageSettings();
        // A missing or mistyped key is skipped, which leaves packageName as the empty string or
        // settings null; no JSONException leaves fromJson.
        try {
            packageSettings.packageName = object.getString("package");
        } catch (JSONException ignored) {

        }
        try {
            JSONArray settings = object.getJSONArray("settings");
            packageSettings.settings = Setting.fromJson(settings);
        } catch (JSONException ignored) {

        }

        return packageSettings;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final Setting getSettings() {
        return this.settings;
    }

    public static JSONObject toJson(PackageSettings packageSettings) {
        // Null input yields null rather than an empty object, and null fields are omitted. An
        // object parsed without a package therefore writes package back as an empty string.
        if (packageSettings == null)
            return null;
        JSONObject object = new JSONObject();
        try {
            if (packageSettings.packageName != null) {
                object.put("package", packageSettings.packageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (packageSettings.settings != null) {
                object.put("settings", Setting.toJson(packageSettings.settings));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
