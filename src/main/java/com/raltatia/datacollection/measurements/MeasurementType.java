package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.base.BatteryMeasurement;
import com.raltatia.datacollection.measurements.base.NullStateMeasurement;
import com.raltatia.datacollection.measurements.reflection.ReflectionMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedTestMeasurement;
import com.raltatia.datacollection.measurements.udp.UdpMeasurement;
import com.raltatia.datacollection.measurements.udp.UdpTest;
import com.raltatia.datacollection.measurements.video.VideoMeasurement;
import com.raltatia.datacollection.measurements.base.PowerOnOffMeasurement;
import com.raltatia.datacollection.measurements.base.ScreenMeasurement;
import com.raltatia.datacollection.measurements.base.TimeMeasurement;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurement;
import com.raltatia.datacollection.measurements.base.WifiMeasurement;
import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurement;
import com.raltatia.datacollection.measurements.core.CoreMeasurement;
// location, sensor and system measurements
import com.raltatia.datacollection.measurements.base.DeviceBootMeasurement;
import com.raltatia.datacollection.measurements.base.HumidityMeasurement;
import com.raltatia.datacollection.measurements.base.LastPublicIpMeasurement;
import com.raltatia.datacollection.measurements.base.LightMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.PermissionMeasurement;
import com.raltatia.datacollection.measurements.base.PressureMeasurement;
import com.raltatia.datacollection.measurements.base.ProximityMeasurement;
import com.raltatia.datacollection.measurements.base.RecentLocationMeasurement;
import com.raltatia.datacollection.measurements.base.SignificantMotionMeasurement2;
import com.raltatia.datacollection.measurements.base.StepOccurredMeasurement;
import com.raltatia.datacollection.measurements.base.TemperatureMeasurement;
// telephony measurements
import com.raltatia.datacollection.measurements.base.CallInOutMeasurement;
import com.raltatia.datacollection.measurements.base.CallParametersMeasurement;
import com.raltatia.datacollection.measurements.base.CellScanMeasurement;
import com.raltatia.datacollection.measurements.base.CurrentCellLocationMeasurement;
import com.raltatia.datacollection.measurements.base.DataUsageMeasurement2;
import com.raltatia.datacollection.measurements.base.EsimStatusMeasurement;
import com.raltatia.datacollection.measurements.base.FiveGMeasurement;
import com.raltatia.datacollection.measurements.base.IntensiveDataTransferMeasurement;
import com.raltatia.datacollection.measurements.base.NetworkCapabilitiesMeasurement;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;
import com.raltatia.datacollection.measurements.base.SubscriptionMeasurement;
import com.raltatia.datacollection.measurements.base.SystemStatusMeasurement;
import com.raltatia.datacollection.measurements.base.TelephonyDisplayInfoMeasurement;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * The kinds of measurement. The order is part of the upload contract: the ordinal picks the upload
 * path (1 core, 2 report, 3 speed, 4-7 video, 8 udp, 10 reflection, 12 daily). Each type runs
 * through one shared instance of its measurement class; a type whose class is not in this build
 * uses the EMPTY placeholder.
 */
public enum MeasurementType implements ResultMeasurement, ObservableMeasurement {
    EMPTY(NullStateMeasurement.class),
    CORE(CoreMeasurement.class),
    CORE_X_REPORT,
    CORE_X_SPEED(SpeedTestMeasurement.class),
    CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST,
    CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST(VideoMeasurement.class),
    CORE_X_FACEBOOK_EXOPLAYER_VIDEOTEST,
    CORE_X_NETFLIX_EXOPLAYER_VIDEOTEST,
    CORE_X_UDP(UdpMeasurement.class),
    UDP(UdpTest.class),
    REFLECTION(ReflectionMeasurement.class),
    SPEED,
    DAILY,
    TIME(TimeMeasurement.class),
    BATTERY(BatteryMeasurement.class),
    CHECK_BATTERY_LEVEL,
    WIFI_ON_OFF(WifiOnOffMeasurement.class),
    WIFI_CONNECTED(WifiConnectedMeasurement.class),
    CURRENT_WIFI(WifiMeasurement.class),
    SCREEN_ON_OFF(ScreenMeasurement.class),
    POWER_ON_OFF(PowerOnOffMeasurement.class),
    DEVICE_ON_OFF(DeviceBootMeasurement.class),
    CALL_IN_OUT(CallInOutMeasurement.class),
    CALL_PARAMETERS(CallParametersMeasurement.class),
    STEP_OCCURRED(StepOccurredMeasurement.class),
    SIGNIFICANT_MOTION(SignificantMotionMeasurement2.class),
    DATA_USAGE(DataUsageMeasurement2.class),
    CHECK_INTENSIVE_DATA_TRANSFER(IntensiveDataTransferMeasurement.class),
    CHECK_HAS_RECENT_LOCATION(RecentLocationMeasurement.class),
    LOCATION(LocationMeasurement.class),
    CURRENT_CELL_LOC(CurrentCellLocationMeasurement.class),
    CELL_SCAN(CellScanMeasurement.class),
    SIGNAL_STRENGTH(SignalStrengthMeasurement.class),
    SERVICE_STATE(ServiceStateMeasurement.class),
    TELEPHONY_DISPLAY_INFO(TelephonyDisplayInfoMeasurement.class),
    FIVE_G_FIELDS(FiveGMeasurement.class),
    SUBSCRIPTION(SubscriptionMeasurement.class),
    ESIM_STATUS(EsimStatusMeasurement.class),
    NETWORK_CAPABILITIES(NetworkCapabilitiesMeasurement.class),
    LAST_PUBLIC_IP(LastPublicIpMeasurement.class),
    PERMISSION_MEASUREMENT(PermissionMeasurement.class),
    SYSTEM_STATUS(SystemStatusMeasurement.class),
    TEMPERATURE(TemperatureMeasurement.class),
    PRESSURE(PressureMeasurement.class),
    HUMIDITY(HumidityMeasurement.class),
    LIGHT(LightMeasurement.class),
    PROXIMITY(ProximityMeasurement.class);

    public final Class<? extends Measurement> measurementClass;
    public transient Measurement measurement;

    MeasurementType() {
        this(NullStateMeasurement.class);
    }

    MeasurementType(Class<? extends Measurement> measurementClass) {
        this.measurementClass = measurementClass;
    }

    public Class<? extends Measurement> getMeasurementClass() {
        return measurementClass;
    }

    /**
     * A new instance of this type's measurement class (stores are read through it).
     */
    public Measurement createStore() {
        try {
            return measurementClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + measurementClass, e);
        }
    }

    public synchronized Measurement getMeasurement() {
        if (measurement == null) {
            measurement = createStore();
        }
        return measurement;
    }

    @Override
    public MeasurementType getType() {
        return this;
    }

    @Override
    public int getPriority() {
        return getMeasurement().getPriority();
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        getMeasurement().perform(instruction);
    }

    @Override
    public void setInstruction(MeasurementInstruction instruction) {
        getMeasurement().setInstruction(instruction);
    }

    @Override
    public MeasurementResult getResult() {
        Measurement m = getMeasurement();
        return m instanceof ResultMeasurement ? ((ResultMeasurement) m).getResult() : null;
    }

    @Override
    public void addListener(MeasurementAction listener) {
        ((ObservableMeasurement) getMeasurement()).addListener(listener);
    }

    @Override
    public void removeListener(MeasurementAction listener) {
        ((ObservableMeasurement) getMeasurement()).removeListener(listener);
    }
}
