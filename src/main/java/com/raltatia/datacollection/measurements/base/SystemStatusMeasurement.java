/*
 * Samples the app's power, process and usage state into a fresh SystemStatusData on each perform.
 * It fetches the system services, wraps them in a SystemStatusReader, and reads each value through
 * the reader's fields. A value stays null when its service is missing or the SDK level is too low.
 * getResult returns the last sample, or null if perform never got past the context check.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import java.util.List;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;
import sdk.data.core.shared.lib.collector.system.status.SystemStatusReader;

public class SystemStatusMeasurement extends BaseMeasurement implements ResultMeasurement {
    public SystemStatusData status;

    @Override
    @SuppressLint("NewApi")
    public void perform(MeasurementInstruction measurementInstruction) {
        Context context = AppContext.applicationContext;
        // Returning before status is replaced means getResult keeps giving the previous sample, or
        // null if there was none.
        if (context == null) {
            return;
        }

        status = new SystemStatusData();

        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final DeviceSdk systemStateService = DeviceSdk.getInstance();
        // The UsageStatsManager is requested only on API 22 and up. Below that it is null, which
        // turns off both usage-based readings further down.
        final UsageStatsManager usageStatsManager = Build.VERSION.SDK_INT >= 22
                ? (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)
                : null;
        final SystemStatusReader wrapper = new SystemStatusReader(powerManager, activityManager, usageStatsManager,
                context.getPackageName(), systemStateService);

        Boolean isDeviceIdle = null;
        // isDeviceIdleMode needs API 23; below that, or without a PowerManager, isDeviceIdle stays
        // null.
        if (wrapper.powerManager != null && Build.VERSION.SDK_INT >= 23) {
            isDeviceIdle = wrapper.powerManager.isDeviceIdleMode();
        }
        status.isDeviceIdle = isDeviceIdle;

        Boolean isPowerSaveMode = null;
        // isPowerSaveMode needs API 21; below that the value stays null.
        if (wrapper.powerManager != null && Build.VERSION.SDK_INT >= 21) {
            isPowerSaveMode = wrapper.powerManager.isPowerSaveMode();
        }
        status.isPowerSaveMode = isPowerSaveMode;

        // True when a foreground process carries this app's package name
        Boolean isAppProcessInForeground = null;
        List<ActivityManager.RunningAppProcessInfo> processes;
        // A null process list leaves the value null rather than false, while a non-null list
        // starts at FALSE. A match needs FOREGROUND importance and a process name exactly equal to
        // the package name. Example: a list holding only background processes gives FALSE, and a
        // process whose name adds a suffix after the package name does not match.
        if (wrapper.activityManager != null
                && (processes = wrapper.activityManager.getRunningAppProcesses()) != null) {
            isAppProcessInForeground = Boolean.FALSE;
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.processName.equals(wrapper.packageName)) {
                    isAppProcessInForeground = Boolean.TRUE;
                    break;
                }
            }
        }
        status.foregroundAppProcess = isAppProcessInForeground;

        Boolean isAppInactive = null;
        // isAppInactive needs API 23 and a UsageStatsManager; otherwise the value stays null.
        if (wrapper.usageStatsManager != null && Build.VERSION.SDK_INT >= 23) {
            isAppInactive = wrapper.usageStatsManager.isAppInactive(wrapper.packageName);
        }
        status.isAppInactive = isAppInactive;

        Integer appStandbyBucket = null;
        // getAppStandbyBucket needs API 28, so on API 22 to 27 isAppInactive can be set while the
        // bucket stays null.
        if (wrapper.usageStatsManager != null && Build.VERSION.SDK_INT >= 28) {
            appStandbyBucket = wrapper.usageStatsManager.getAppStandbyBucket();
        }
        status.appStandbyBucket = appStandbyBucket;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.SYSTEM_STATUS;
    }

    public int getInterval() {
        return 0;
    }

    @Override
    public MeasurementResult getResult() {
        this.onResultRequested();
        return status;
    }
}
