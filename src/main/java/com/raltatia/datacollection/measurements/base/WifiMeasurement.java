/*
 * Prepares a current Wi-Fi result. perform builds readers over the WifiManager and attaches them
 * to a fresh WifiInfoData. The actual connection, DHCP and scan values are read later, when that
 * result's fillValues runs.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.device.PermissionState;

import sdk.core.common.utils.device.DeviceSdk;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.measurement.core.lib.common.data.wifi.DhcpInfoReader;
import sdk.measurement.core.lib.common.data.wifi.WifiInfoReader;

public class WifiMeasurement
        extends BaseMeasurement
        implements ResultMeasurement {

    public WifiInfoData wifiData;

    @Override
    public MeasurementType getType() {
        return MeasurementType.CURRENT_WIFI;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // AppContext.context must be set before perform is called, since the service is looked up
        // from its application context.
        WifiManager wifiManager = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        this.wifiData = new WifiInfoData();

        // Both readers share one WifiManager and the PermissionState singleton, and the Wi-Fi
        // reader also gets the DeviceSdk instance.
        WifiInfoReader wifiInfoReader = new WifiInfoReader(wifiManager, PermissionState.InstanceHolder.INSTANCE, DeviceSdk.getInstance());
        DhcpInfoReader dhcpInfoReader = new DhcpInfoReader(wifiManager, PermissionState.InstanceHolder.INSTANCE);

        this.wifiData.wifiInfoReader = wifiInfoReader;
        this.wifiData.dhcpReader = dhcpInfoReader;
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        // Returns null before the first perform.
        return this.wifiData;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
