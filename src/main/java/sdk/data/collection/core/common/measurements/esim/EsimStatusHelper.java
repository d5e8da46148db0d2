package sdk.data.collection.core.common.measurements.esim;

import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * The sources the eSIM status is read from: the eUICC manager (null below API 28), the telephony
 * manager and the API level.
 */
public class EsimStatusHelper {
    public final EuiccManager euiccManager;
    public final TelephonyManager telephonyManager;
    public final DeviceSdk sdkInfo;

    /**
     * Each argument is stored as given and nothing is checked, so euiccManager can be null and
     * every reader must test it before use.
     */
    public EsimStatusHelper(EuiccManager euiccManager, TelephonyManager telephonyManager, DeviceSdk sdkInfo) {
        this.euiccManager = euiccManager;
        this.telephonyManager = telephonyManager;
        this.sdkInfo = sdkInfo;
    }
}
