package com.calldorado.configs;

import android.content.Context;

/**
 * Where the phone was last found: the locality (else the country) of its last geocoded location.
 */
public class LocationConfig extends BaseConfig {

    public LocationConfig(Context context) {
        super(context);
    }

    public String getLastLocality() {
        // Null until a locality is stored.
        return prefs.getString("lastLocality", null);
    }

    public void setLastLocality(String locality) {
        put("lastLocality", locality);
    }

    /** The name the weather shows: the last locality. */
    public String getLocationName() {
        // Null as long as no locality is stored.
        return getLastLocality();
    }
}
