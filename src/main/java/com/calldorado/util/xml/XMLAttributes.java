package com.calldorado.util.xml;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's screen attributes, kept in the SDK's preferences.
 */
public class XMLAttributes {

    private static XMLAttributes instance;

    private Context appContext;

    private final SharedPreferences prefs;

    private XMLAttributes(Context context) {
        // This is the application context, which getInstance compares by identity.
        appContext = context;
        prefs = context.getSharedPreferences("cdo_xml_attributes", Context.MODE_PRIVATE);
    }

    public static synchronized XMLAttributes getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new XMLAttributes(context.getApplicationContext());
        }
        return instance;
    }

    /** Takes over each attribute of the reply. */
    public void update(Context context, CalldoradoXML xml) {
        JSONObject attributes = xml.getAttributes();
        // A reply without attributes leaves the stored ones as they are.
        if (attributes == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value is stored as text; keys missing from this reply keep their old values.
            editor.putString(key, attributes.optString(key));
        }
        // apply writes in the background, but a read right after it already sees the new values.
        editor.apply();
    }

    /** Marks the attributes as saved, with the time. */
    public void save(CalldoradoXML xml) {
        // Milliseconds since the epoch.
        prefs.edit().putLong("savedAt", System.currentTimeMillis()).apply();
    }
}
