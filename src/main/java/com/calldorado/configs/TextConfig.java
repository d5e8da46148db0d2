package com.calldorado.configs;

import android.content.Context;


/**
 * Texts and lists of the after-call screen that the server sets.
 */
public class TextConfig extends BaseConfig {

    public TextConfig(Context context) {
        super(context);
    }

    public String getLocale() {
        // Null when no locale was stored.
        return prefs.getString("locale", null);
    }

    /**
     * The value is stored as given, null included, under the same key name that
     * ServerConfigResponse reads.
     */
    public void setAdSlot(String value) {
        put("adSlot", value);
    }

    public void setAdTag(String value) {
        put("adTag", value);
    }

    public void setCalendarList(String value) {
        put("calendarList", value);
    }

    public void setCardList(String value) {
        put("cardList", value);
    }

    public void setCountryName(String value) {
        put("countryName", value);
    }

    public void setDefaultLocale(String value) {
        put("defaultLocale", value);
    }

    public void setHostName(String value) {
        put("hostName", value);
    }

    public void setLabel(String value) {
        put("label", value);
    }

    public void setRegion(String value) {
        put("region", value);
    }

    public void setTextList(String value) {
        put("textList", value);
    }

    public void setTextStyle(String value) {
        put("textStyle", value);
    }

}
