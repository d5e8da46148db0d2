/*
 * Wraps a per-provider enabled flag read from Firebase Remote Config and also reads the places API
 * mode from the same config. forProvider maps OPEN_SIGNAL and ELNEZO to their own keys. The mode
 * helpers read places_api_mode on each call, where "1" means enabled and "2" means enabled in full
 * mode.
 */
package callid.name.announcer.thirdparty;

import android.util.Log;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ProviderConfig {

    private boolean enabled;

    private ProviderConfig(boolean enabled, String conditions){
        this.enabled = enabled;
    }

    /**
     * Values are whatever Remote Config has activated at call time, so the same provider can give
     * a different result after a new fetch is activated.
     */
    public static ProviderConfig forProvider(ThirdPartyConstants.Providers provider){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        switch (provider){
            case OPEN_SIGNAL:
                return new ProviderConfig(remoteConfig.getBoolean("os_enable"), remoteConfig.getString("os_conditions"));
            case ELNEZO:
                return new ProviderConfig(remoteConfig.getBoolean("cu_enabled"), remoteConfig.getString("cu_conditions"));
        }
        // Providers other than the two above fall back to the RaltaTia keys.
        return new ProviderConfig(remoteConfig.getBoolean("os_enable"), remoteConfig.getString("os_conditions"));
    }

    private static final String placesApiModeKey = "places_api_mode";

    private static String getPlacesApiMode() {
        String placesApiModeValue = FirebaseRemoteConfig.getInstance().getString(placesApiModeKey);
        Log.i("PLACES_API_MODE",placesApiModeValue);
        return placesApiModeValue;
    }

    /**
     * Only "2" is full mode; "1" counts as enabled but not full.
     */
    public static boolean isPlacesApiFullMode() {
        return getPlacesApiMode().equals("2");
    }

    /**
     * Any value other than "1" or "2", including an empty one when the key is unset, means
     * disabled.
     */
    public static boolean isPlacesApiEnabled() {
        String placesApiModeValue = getPlacesApiMode();
        return (placesApiModeValue.equals("1") || placesApiModeValue.equals("2"));
    }

    public boolean isEnabled() {
        return enabled;
    }
}
