/*
 * Measurement that reads the device's eSIM state into the single EsimState held by the instance.
 * perform looks up the eUICC and telephony system services and wraps them with DeviceSdk in an
 * EsimStatusHelper. It then copies the enabled flag, the eUICC OS version and the default card id
 * into esimState. getResult hands back that same object, so it reflects the latest perform call.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccInfo;
import android.telephony.euicc.EuiccManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.data.collection.core.common.measurements.esim.EsimStatusHelper;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;

public class EsimStatusMeasurement extends BaseMeasurement implements ResultMeasurement {

    public EsimState esimState = new EsimState();

    @Override
    public MeasurementType getType() {
        return MeasurementType.ESIM_STATUS;
    }

    @Override
    public void perform(MeasurementInstruction request) {
        Context context = AppContext.context;
        DeviceSdk sdkInfo = DeviceSdk.getInstance();
        EuiccManager service = null;

        // A missing DeviceSdk stops the measurement with a NullPointerException.
        if (sdkInfo == null) {
            throw null;
        }
        // EUICC_SERVICE is only requested on API 28 and above. Below that the manager stays null,
        // so the enabled flag and OS version are stored as null.
        if (Build.VERSION.SDK_INT >= 28) {
            service = (EuiccManager) context.getSystemService(Context.EUICC_SERVICE);
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        EsimStatusHelper esimStatusUtil = new EsimStatusHelper(service, telephonyManager, DeviceSdk.getInstance());

        EsimState state = this.esimState;

        if (state == null) {
            throw null;

        }
        // Each value is read through the helper's fields. A null euiccManager yields null for both
        // esimEnabled and osVersion instead of a call on it.
        state.esimEnabled = esimStatusUtil.euiccManager == null ? null : Boolean.valueOf(
                esimStatusUtil.euiccManager.isEnabled());
        EuiccInfo euiccInfo = esimStatusUtil.euiccManager == null ? null : esimStatusUtil.euiccManager.getEuiccInfo();
        // getEuiccInfo can return null, in which case osVersion is null as well.
        state.osVersion = euiccInfo == null ? null : euiccInfo.getOsVersion();
        // getCardIdForDefaultEuicc needs API 29. On lower levels, or when the telephony manager or
        // DeviceSdk is missing, the card id is null.
        state.cardIdForDefaultEuicc = (esimStatusUtil.telephonyManager == null || esimStatusUtil.sdkInfo == null || Build.VERSION.SDK_INT < 29) ? null : Integer.valueOf(esimStatusUtil.telephonyManager.getCardIdForDefaultEuicc());
    }

    @Override
    public MeasurementResult getResult() {
        // Notifies the base class before returning the object that perform fills, not a separate
        // copy.
        onResultRequested();
        return esimState;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
