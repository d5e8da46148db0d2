package sdk.data.core.shared.lib.collector.system.status;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.os.PowerManager;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * The system services the system status is read from (a service is null when the device has
 * none), the app's package name and the API level.
 */
public class SystemStatusReader {
    public final PowerManager powerManager;
    public final ActivityManager activityManager;
    public final UsageStatsManager usageStatsManager;
    public final String packageName;
    public final DeviceSdk systemStateService;

    /**
     * Fields are stored as given. Any of the three services may be null, so every reader must
     * check before calling it.
     */
    public SystemStatusReader(PowerManager powerManager, ActivityManager activityManager,
                              UsageStatsManager usageStatsManager, String packageName,
                              DeviceSdk systemStateService) {
        this.powerManager = powerManager;
        this.activityManager = activityManager;
        this.usageStatsManager = usageStatsManager;
        this.packageName = packageName;
        this.systemStateService = systemStateService;
    }
}
