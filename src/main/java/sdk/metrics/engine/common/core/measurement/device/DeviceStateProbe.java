package sdk.metrics.engine.common.core.measurement.device;

import android.app.KeyguardManager;
import android.os.PowerManager;

import sdk.data.agent.core.common.FeatureFlags;

/**
 * Reads whether the screen is on and locked; null when the system service is missing.
 */
public class DeviceStateProbe {
    public final PowerManager powerManager;
    public final KeyguardManager keyguardManager;
    public final FeatureFlags featureFlags;

    public DeviceStateProbe(PowerManager powerManager, KeyguardManager keyguardManager, FeatureFlags featureFlags) {
        this.powerManager = powerManager;
        this.keyguardManager = keyguardManager;
        this.featureFlags = featureFlags;
    }

    public Boolean isScreenOn() {
        // Null means no power service and is distinct from false, so callers must handle all three
        // values.
        return powerManager == null ? null : powerManager.isInteractive();
    }

    public Boolean isScreenLocked() {
        // Null means no keyguard service, not unlocked.
        return keyguardManager == null ? null : keyguardManager.isKeyguardLocked();
    }
}
