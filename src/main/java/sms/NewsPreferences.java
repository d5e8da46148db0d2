package sms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user picked in the live news.
 */
public class NewsPreferences {

    private static NewsPreferences instance;

    private final SharedPreferences prefs;

    private NewsPreferences(Context context) {
        prefs = context.getSharedPreferences("cdo_news", Context.MODE_PRIVATE);
    }

    public static synchronized NewsPreferences getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the static instance holds no activity.
            instance = new NewsPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /** The hash of the selected topic's key. */
    public void setSelectedTopicHash(int hash) {
        // apply saves in the background, but reads through prefs see the value at once.
        prefs.edit().putInt("selectedTopicHash", hash).apply();
    }
}
