package sdk.core.common.utils.device;

import android.os.Build;

/**
 * The device's Android API level.
 */
public class DeviceSdk {
    public static final DeviceSdk instance = new DeviceSdk();

    public static DeviceSdk getInstance() {
        return instance;
    }

    /**
     * Compare against Build.VERSION_CODES before calling APIs newer than the device.
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
