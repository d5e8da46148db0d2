/*
 * Collects the device's CellInfo list in two stages. First it copies the platform's last known
 * cells from getAllCellInfo. Then it may ask for a fresh update through requestCellInfoUpdate,
 * which needs API 29 on the device, an app target of 29 or later, fine location and a non-zero
 * updater method. The fresh result comes back on one of two injected executors, through a shared
 * list and a one-count latch that the calling thread waits on for up to two seconds.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.device.PermissionState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import sdk.core.common.utils.device.DeviceSdk;
import sdk.data.agent.core.common.config.SdkConfig;
import sdk.measurement.core.lib.common.util.SdkExecutor;

public class CellInfoRequester {
    public DeviceSdk cache;
    public Context context;
    public Executor executor;
    public SdkExecutor callback;
    public SdkConfig updaterConfig;

    public PermissionState settings;

    public CellInfoRequester(Context context, DeviceSdk cache, PermissionState settings, Executor executor, SdkExecutor callback, SdkConfig updaterConfig) {
        this.cache = cache;
        this.settings = settings;
        this.context = context;
        this.executor = executor;
        this.callback = callback;
        this.updaterConfig = updaterConfig;
    }

    /**
     * The returned list is never null: it is empty when location is missing, when the platform
     * returns null or an empty list, or when an update arrives with no cells.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public List<CellInfo> requestCellInfo(TelephonyManager telephonyManager) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("requestCellsInfo() called cellInfoUpdaterMethod: ");
        stringBuilder.append(this.updaterConfig.getCellInfoUpdaterMethod());


        final List<CellInfo> cells = new ArrayList<>();

        // getAllCellInfo exists from API 17, and without hasLocation() the call is skipped, so the
        // list starts empty.
        if (Build.VERSION.SDK_INT >= 17 && this.settings.hasLocation()) {
            try {
                List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
                if (allCellInfo != null) {
                    if (!allCellInfo.isEmpty()) {
                        cells.addAll(allCellInfo);
                    }
                }
            } catch (SecurityException e) {
                // Without the permission the cached cells stay empty
            }
        }

        stringBuilder = new StringBuilder();
        stringBuilder.append("requestCellsInfo() Cells info from cache: ");
        stringBuilder.append(cells);

        boolean needsUpdate = false;
        if (Build.VERSION.SDK_INT >= 29) {
            // Starting at -1 means a failed lookup can never pass the target check that follows.
            int targetSdkVersion = -1;
            try {
                String packageName = this.context.getPackageName();
                targetSdkVersion = this.context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown target SDK: no fresh update is requested
            }
            // Example: a device on API 30, an app targeting 29, fine location and updater method 1
            // means an update is requested. With method 0 only the cached list is returned.
            if (targetSdkVersion >= 29 && this.settings.hasFineLocation()) {
                if (this.updaterConfig.getCellInfoUpdaterMethod() != 0) {
                    needsUpdate = true;
                }
            }
        }
        if (needsUpdate) {
            try {
                final CountDownLatch latch = new CountDownLatch(1);

                // Updater method 2 delivers the result on the SDK executor
                int i = updaterConfig.getCellInfoUpdaterMethod() == 2 ? 1 : 0;
                Executor executor;
                // Any other non-zero method, such as 1, falls to the plain executor field.
                if (i != 0) {
                    executor = this.callback;
                } else {
                    executor = this.executor;
                }

                telephonyManager.requestCellInfoUpdate(executor, new TelephonyManager.CellInfoCallback() {
                    @Override
                    public void onCellInfo(List<CellInfo> cellsInfo) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onCellInfo() called with: cellsInfo = [");
                        stringBuilder.append(cellsInfo);
                        stringBuilder.append("]");

                        // Clearing first makes the fresh result replace the cached cells instead
                        // of adding to them, so a null or empty update leaves the list empty.
                        cells.clear();

                        if (cellsInfo != null) {
                            if (!cellsInfo.isEmpty()) {
                                cells.addAll(cellsInfo);
                            }
                        }
                        latch.countDown();
                    }
                });

                try {
                    // The result of await is ignored, so after two seconds without a callback the
                    // cached cells are returned. A late callback still writes into the list object
                    // the caller holds.
                    latch.await(2L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Return whatever has been collected so far
                }
            } catch (NullPointerException e) {
                // Return whatever has been collected so far
            }
        }

        return cells;
    }
}
