package com.calldorado.configs;

import android.content.Context;


/**
 * Ad values of the config reply; ads show nothing in this build.
 */
public class AdConfig extends BaseConfig {

    public AdConfig(Context context) {
        super(context);
    }

    /**
     * 0 when the server never set a value.
     */
    public int getLoadType() {
        return prefs.getInt("loadType", 0);
    }

    public int getMaxLoad() {
        return prefs.getInt("maxLoad", 0);
    }

    /**
     * Server values are stored as the strings received; put removes the key for null.
     */
    public void setAdCode(String value) {
        put("adCode", value);
    }

    public void setAdCounter(String value) {
        put("adCounter", value);
    }

    public void setAdFlag(String value) {
        put("adFlag", value);
    }

    public void setAdInterval(String value) {
        put("adInterval", value);
    }

    public void setAdList(String value) {
        put("adList", value);
    }

    public void setAdMode(String value) {
        put("adMode", value);
    }

    public void setAdNetwork(String value) {
        put("adNetwork", value);
    }

    public void setAdOrder(String value) {
        put("adOrder", value);
    }

    public void setAdPlacement(String value) {
        put("adPlacement", value);
    }

    public void setAdRegion(String value) {
        put("adRegion", value);
    }

    public void setAdSize(String value) {
        put("adSize", value);
    }

    public void setAdTimeout(String value) {
        put("adTimeout", value);
    }

    public void setAdUnit(String value) {
        put("adUnit", value);
    }

    public void setLoadType(int value) {
        put("loadType", value);
    }

    /**
     * Stored as an int, unlike the string ad values above.
     */
    public void setMaxLoad(int value) {
        put("maxLoad", value);
    }

}
