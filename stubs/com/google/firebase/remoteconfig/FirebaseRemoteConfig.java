// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config is not served
// here). Values come from the defaults the app sets (setDefaultsAsync with an XML resource of
// <entry><key/><value/></entry>) and, after fetchAndActivate, from what the server would send: the
// file remote_config.properties in the app's files dir, read at each fetch (no file, no remote
// values). Every task completes at once. Like the real client, defaults and activated values are
// kept on disk, so a later process (e.g. after an update) starts with them.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    public static final String REMOTE_FILE = "remote_config.properties";

    private static FirebaseRemoteConfig instance;
    private final Context app = context();
    private final Map<String, String> defaults = load("frc_defaults.properties");
    private final Map<String, String> activated = load("frc_activated.properties");

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.app != context()) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    private Map<String, String> load(String name) {
        Map<String, String> values = new HashMap<>();
        File file = new File(app.getFilesDir(), name);
        if (file.exists()) {
            Properties properties = new Properties();
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            } catch (Exception e) {
                return values;
            }
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
        }
        return values;
    }

    private void save(String name, Map<String, String> values) throws Exception {
        Properties properties = new Properties();
        properties.putAll(values);
        try (Writer writer = new FileWriter(new File(app.getFilesDir(), name))) {
            properties.store(writer, null);
        }
    }

    // The real client takes its context from FirebaseApp; here, the running application
    private static Context context() {
        return ActivityThread.currentApplication();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored; the real client applies the minimum fetch interval to its
        // fetches.
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    if ("value".equals(tag)) value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        // Earlier defaults stay, even ones no longer in the XML; the real client
                        // replaces all defaults.
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            save("frc_defaults.properties", defaults);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Reads the server's values and activates them; the result tells whether they changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = load(REMOTE_FILE);
        boolean changed = !fetched.equals(activated);
        activated.clear();
        activated.putAll(fetched);
        try {
            save("frc_activated.properties", activated);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(changed);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (activated.containsKey(key)) {
            return new Value(activated.get(key), VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new Value(defaults.get(key), VALUE_SOURCE_DEFAULT);
        }
        return new Value("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }

    public long getLong(String key) {
        return getValue(key).asLong();
    }

    private static class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public long asLong() {
            // Static values read as 0, like the real client
            if (source == VALUE_SOURCE_STATIC) return 0;
            return Long.parseLong(value.trim());
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public boolean asBoolean() {
            String v = value.trim().toLowerCase();
            // Any other text gives false, and "t" is not true; the real client takes "t" and
            // throws on text it does not recognize.
            return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("y") || v.equals("on");
        }

        @Override
        public int getSource() {
            return source;
        }
    }
}
