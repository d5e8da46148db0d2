/*
 * Listens for telephony display-info changes and publishes the latest TelephonyDisplayInfo, with
 * the time it was received, as the static DisplayInfoRecord.instance. Listeners are created only
 * when phone-state permission is held.
 */
package com.raltatia.datacollection.measurements.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.base.DisplayInfoRecord;

public class TelephonyDisplayInfoMonitor extends TelephonyMonitor {

    public static final class InstanceHolder {
        public static final TelephonyDisplayInfoMonitor instance = new TelephonyDisplayInfoMonitor();
    }

    /**
     * Public and non-final, so the permission source can be replaced before start().
     */
    public PermissionState enabledChecker = PermissionState.getInstance();

    @Override
    public String getThreadName() {
        return "TelephonyDisplayInfoMonitor";
    }

    @Override
    public int getEventType() {
        return PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED;
    }

    @Override
    public PhoneStateListener createListener(final TelephonyManager telephonyManager) {
        final String message =
                "getPhoneStateListenerForTelephonyManager() called with: "
                    + "telephonyManager = [" + telephonyManager + "]";

        // Checked each time start() creates listeners. Returning null makes TelephonyMonitor skip
        // registration for that manager, so it never appears in the listener map.
        if (enabledChecker.hasPhoneStatePermission()) {
            return new PhoneStateListener() {
                @Override
                public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
                    // Each change replaces the shared record.
                    DisplayInfoRecord record = new DisplayInfoRecord();
                    record.displayInfo = telephonyDisplayInfo;
                    // The time of receipt in milliseconds, not a time carried by the display info
                    // itself.
                    record.updateTime = System.currentTimeMillis();
                    DisplayInfoRecord.instance = record;
                }
            };
        }
        else {
            return null;
        }
    }

    /**
     * The shared record is left in place after stop.
     */
    @Override
    public void cleanup(TelephonyManager telephonyManager) {
        // NOOP
    }
}
