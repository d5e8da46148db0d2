package com.raltatia.datacollection.measurements.base;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.support.ConnectionProvider;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import java.util.ArrayList;
import java.util.List;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.internal.core.common.base.collection.telephony.Api28AlternateFiveGField;
import sdk.internal.core.common.base.collection.telephony.Api28FiveGField;
import sdk.internal.core.common.base.collection.telephony.EmptyFiveGField;
import sdk.internal.core.common.base.collection.telephony.FiveGApiWrapper;
import sdk.internal.core.common.base.collection.telephony.FiveGField;
import sdk.internal.core.common.base.collection.telephony.StandardFiveGField;
import sdk.core.common.utils.device.DeviceSdk;
import sdk.data.agent.core.common.config.SdkConfig;

/**
 * Reports whichever 5G field shows the longest value, fed by telephony callbacks on a dedicated
 * handler thread.
 */
public class FiveGMeasurement extends BaseMeasurement
        implements ResultMeasurement {

    public final boolean isApi28Supported;
    public String operatorName;

    public transient List<FiveGField> fiveGFields;
    public transient FiveGPhoneStateListener listener;
    public transient HandlerThread handlerThread;

    public FiveGMeasurement() {
        SdkConfig config = ConfigurationManager.getInstance().getConfig();
        isApi28Supported = config.isApi28Supported();
        operatorName = config.getOperatorName();
        FiveGApiWrapper wrapper = new FiveGApiWrapper(DeviceSdk.getInstance());
        fiveGFields = new ArrayList<>();
        fiveGFields.add(new StandardFiveGField(wrapper));
        // The Api28 fields are added only when the config allows them, and this is fixed at
        // construction.
        if (isApi28Supported) {
            fiveGFields.add(new Api28FiveGField(wrapper));
            fiveGFields.add(new Api28AlternateFiveGField(wrapper));
        }
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.FIVE_G_FIELDS;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        String logMessage = "perform() called with: instruction = [" + instruction + "]";
        DeviceSdk.getInstance();
        // Returns early unless the device is on API 29 or later, or on API 28 with Api28 support
        // enabled.
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.P || !isApi28Supported) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        TelephonyManager telephonyManager = ConnectionProvider.InstanceHolder.INSTANCE.getDefaultTelephonyManager(AppContext.context);
        if (telephonyManager == null) {
            return;
        }
        // The thread is created once and reused, so repeated calls share one looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("5G measurement");
            handlerThread.start();
        }
        // The listener task runs on the handler thread, so later callbacks come from that thread's
        // looper.
        new Handler(handlerThread.getLooper())
                .post(new TelephonyListenerTask(this,
                        telephonyManager
                ));
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        List<FiveGField> fields = fiveGFields;
        // Keep the field reporting the longest value.
        FiveGField max = new EmptyFiveGField();
        for (FiveGField fiveGField : fields) {
            // With >=, a tie goes to the later field in the list, so an Api28 field wins over the
            // standard one at equal length.
            if (fiveGField.getValue().length() >= max.getValue().length()) {
                max = fiveGField;
            }
        }
        return new ExperimentalMeasurementResult(max);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public class FiveGPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
            // Runs on the handler thread while getResult may read the same fields from another
            // thread.
            for (FiveGField fiveGField : fiveGFields) {
                fiveGField.onSignalStrengthsChanged(signalStrength);
            }
        }

        @Override
        public void onServiceStateChanged(final ServiceState serviceState) {
            for (FiveGField fiveGField : fiveGFields) {
                fiveGField.onServiceStateChanged(serviceState, operatorName);
            }
        }
    }
}
