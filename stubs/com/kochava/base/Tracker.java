package com.kochava.base;

import android.content.Context;

/**
 * Stand-in for the attribution tracker (com.kochava.base, not served): configure keeps the
 * configuration; nothing is reported anywhere.
 */
public class Tracker {
    private static Configuration configuration;

    public static void configure(Configuration config) {
        configuration = config;
    }


    public static class Configuration {
        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context.getApplicationContext();
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
