package sdk.data.agent.core.common;

import android.os.Build;

/**
 * Which platform features the SDK may use on this device.
 */
public class FeatureFlags {
    /**
     * Created once when the class loads; every answer depends only on SDK_INT, so it stays the
     * same for the life of the process.
     */
    public static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    /** ServiceState.getCellBandwidths exists from API 28. */
    public boolean cellBandwidthsApi() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /** ServiceState.getNetworkRegistrationInfoList is public from API 30. */
    public boolean isNetworkRegistrationInfoSupported() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /** SubscriptionManager and its SIM info exist from API 22. */
    public boolean canReadSubscriptionManagerSimEnabled() {
        return Build.VERSION.SDK_INT >= 22;
    }
}
