package com.calldorado.configs;

import android.content.Context;

/**
 * The live news of the after-call screen.
 */
public class NewsConfig extends BaseConfig {

    /** Base URL of the news server; a setting that tests point at 127.0.0.1. */
    public static String newsUrl = "https://news.brightline.example/";

    public NewsConfig(Context context) {
        super(context);
    }

    /** Articles open inside the news sheet (else in the browser). */
    public boolean isInAppNewsEnabled() {
        // True until stored otherwise, so articles open inside the sheet by default.
        return prefs.getBoolean("inAppNews", true);
    }
}
