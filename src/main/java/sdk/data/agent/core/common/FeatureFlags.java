package sdk.data.agent.core.common;

/**
 * Which platform features the SDK may use on this device.
 */
public class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }
}
