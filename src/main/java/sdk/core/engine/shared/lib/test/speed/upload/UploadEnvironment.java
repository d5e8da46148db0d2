package sdk.core.engine.shared.lib.test.speed.upload;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.device.capabilities.DeviceCapabilities;

import sdk.data.agent.core.common.FeatureFlags;

/**
 * The device context an upload runs in.
 */
public class UploadEnvironment {
    /**
     * Holds the references exactly as the constructor got them; nothing here checks them, so a
     * null stays null until a user of the field reads it.
     */
    public final Context context;
    public final TelephonyManager telephonyManager;
    public final DeviceCapabilities capabilities;
    public final FeatureFlags featureFlags;

    public UploadEnvironment(Context context, TelephonyManager telephonyManager, DeviceCapabilities capabilities,
                             FeatureFlags featureFlags) {
        this.context = context;
        this.telephonyManager = telephonyManager;
        this.capabilities = capabilities;
        this.featureFlags = featureFlags;
    }
}
