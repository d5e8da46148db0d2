/*
 * Turns the device's Wi-Fi state into one ContentValues row with a column for every WifiField.
 * Connection data comes from a WifiInfoReader, DHCP data from a DhcpInfoReader, and radio details
 * from the most recent scan result. Both readers must be assigned before fillValues runs, which
 * WifiMeasurement.perform does. A column gets null when its source object is missing or the
 * platform level is too low for the value, and putValue is still called for it.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import sdk.core.common.utils.device.DeviceSdk;
import sdk.common.shared.lib.core.measurements.results.Capability;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.measurement.core.lib.common.data.wifi.DhcpInfoReader;
import sdk.measurement.core.lib.common.data.wifi.WifiInfoReader;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.measurement.core.lib.common.util.StringUtils;

public class WifiInfoData
        implements MeasurementResult {

    /**
     * The constants fall into three groups: WF_ connection fields, DHCP_ lease fields, then fields
     * read mostly from the latest scan result. All share one introduced version except
     * WF_SCAN_AGE, which has a higher one.
     */
    public enum WifiField
            implements ColumnDefinition {
        WF_BSSID(3000000, String.class),
        WF_FREQ(3000000, Integer.class),
        WF_SSID(3000000, String.class),
        WF_HIDDEN_SSID(3000000, Boolean.class),
        WF_LINK_SPD(3000000, Integer.class),
        WF_RSSI(3000000, Integer.class),
        WF_MAC_ADDRESS(3000000, String.class),
        WF_IP(3000000, Integer.class),
        WF_SUPPLICANT_STATE(3000000, String.class),

        DHCP_DNS1(3000000, Integer.class),
        DHCP_DNS2(3000000, Integer.class),
        DHCP_GATEWAY(3000000, Integer.class),
        DHCP_IP(3000000, Integer.class),
        DHCP_LEASE_DUR(3000000, Integer.class),
        DHCP_NETMASK(3000000, Integer.class),
        DHCP_SERVER_ADDR(3000000, Integer.class),

        WF_CAPABILITIES(3000000, String.class),
        WF_CENTER_FQ_0(3000000, Integer.class),
        WF_CENTER_FQ_1(3000000, Integer.class),
        WF_CHANNEL_WD(3000000, Integer.class),
        WF_FQ(3000000, Integer.class),
        WF_80211MC(3000000, Boolean.class),

        WF_PASSPOINT(3000000, Boolean.class),
        WF_LEVEL(3000000, Integer.class),
        WF_OPERATOR_NAME(3000000, String.class),
        WF_VENUE_NAME(3000000, String.class),

        WF_SCAN_AGE(3020000, Long.class);

        public final int minVersion;
        public final Class valueType;

        private WifiField(int minVersion, Class type) {
            this.minVersion = minVersion;
            this.valueType = type;
        }

        @Override
        public int getIntroducedVersion() {
            return this.minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }
    }

    /**
     * Source of the connected network's WifiInfo and of the most recent ScanResult, and it must be
     * non-null when fillValues runs.
     */
    public WifiInfoReader wifiInfoReader;

    /**
     * Source of DhcpInfo for the DHCP_ columns, and also required before fillValues.
     */
    public DhcpInfoReader dhcpReader;

    @Override
    public ContentValues fillValues(ContentValues con) {
        // Fields are visited in declaration order, but the order does not change the result
        // because each writes its own key.
        WifiField[] fields = WifiField.values();
        for (WifiField field : fields) {
            String name = field.getName();
            // null is the fallback for every field whose source is missing or whose platform check
            // fails.
            Object value = null;
            switch (field) {
                case WF_BSSID:
                    // Each case asks the reader again instead of sharing one WifiInfo across the
                    // loop.
                    WifiInfo connectionInfo = this.wifiInfoReader.getWifiInfo();
                    value = (connectionInfo != null) ? connectionInfo.getBSSID() : null;
                    break;


                case WF_CAPABILITIES:
                    ScanResult mostRecentScanResult = wifiInfoReader.getMostRecentScanResult();

                    // capabilities is the scan result's security string as the platform formats
                    // it.
                    value = mostRecentScanResult != null ? mostRecentScanResult.capabilities : null;
                    break;


                case WF_LEVEL:
                    // calculateSignalLevel with 5 levels maps the RSSI to a bar count from 0 to 4,
                    // and the column stays null when there is no WifiInfo.
                    if (wifiInfoReader.getWifiInfo() != null) {
                        Integer rssi = null;
                        WifiInfo wifiInfo = wifiInfoReader.getWifiInfo();
                        if (wifiInfo != null) {
                            rssi = wifiInfo.getRssi();
                        }

                        value = WifiManager.calculateSignalLevel(rssi, 5);
                    }


                    break;
                case WF_FREQ:
                    WifiInfo wifiInfo = wifiInfoReader.getWifiInfo();
                    if (wifiInfo != null) {

                        // getFrequency, in MHz, exists from API 21, so older devices leave the
                        // column null.
                        if (!(Build.VERSION.SDK_INT < 21)) {
                            value = wifiInfo.getFrequency();
                        }

                    }


                    break;
                case WF_SSID:
                    WifiInfo wifiInfo1 = wifiInfoReader.getWifiInfo();
                    value = (wifiInfo1 != null) ? wifiInfo1.getSSID() : null;
                    // sanitize is applied to the SSID exactly as the platform returns it, which
                    // may include surrounding double quotes.
                    value = StringUtils.sanitize((String) value);
                    break;


                case WF_HIDDEN_SSID:
                    WifiInfo wifiInfo2 = wifiInfoReader.getWifiInfo();
                    // Boxed to a Boolean so that a missing WifiInfo can still yield null.
                    value = (wifiInfo2 != null) ? wifiInfo2.getHiddenSSID() : null;
                    break;


                case WF_LINK_SPD:
                    WifiInfo wifiInfo3 = wifiInfoReader.getWifiInfo();
                    // getLinkSpeed is in Mbps.
                    value = (wifiInfo3 != null) ? wifiInfo3.getLinkSpeed() : null;
                    break;


                case WF_RSSI:
                    WifiInfo wifiInfo4 = wifiInfoReader.getWifiInfo();
                    // RSSI in dBm as reported, usually a negative number such as -60.
                    value = (wifiInfo4 != null) ? wifiInfo4.getRssi() : null;
                    break;


                case WF_MAC_ADDRESS:
                    WifiInfo wifiInfo6 = wifiInfoReader.getWifiInfo();
                    // Written exactly as getMacAddress returns it, without reformatting.
                    value = (wifiInfo6 != null) ? wifiInfo6.getMacAddress() : null;
                    break;


                case WF_IP:
                    WifiInfo wifiInfo7 = wifiInfoReader.getWifiInfo();
                    // getIpAddress is the IPv4 address packed into an int, and it is stored
                    // without conversion to text.
                    value = (wifiInfo7 != null) ? wifiInfo7.getIpAddress() : null;
                    break;


                case WF_SUPPLICANT_STATE:
                    WifiInfo wifiInfo8 = wifiInfoReader.getWifiInfo();
                    // Stored as the SupplicantState name, for example COMPLETED.
                    value = (wifiInfo8 != null) ? wifiInfo8.getSupplicantState().toString() : null;
                    break;


                case DHCP_DNS1:
                    // The DHCP_ cases follow one pattern: fetch DhcpInfo, then store the matching
                    // int field boxed, or null when no DhcpInfo is available.
                    DhcpInfo dhcpInfo = dhcpReader.getDhcpInfo();

                    value = (dhcpInfo != null) ? Integer.valueOf(dhcpInfo.dns1) : null;
                    break;


                case DHCP_DNS2:
                    DhcpInfo dhcpInfo2 = dhcpReader.getDhcpInfo();

                    value = (dhcpInfo2 != null) ? Integer.valueOf(dhcpInfo2.dns2) : null;
                    break;


                case DHCP_GATEWAY:
                    DhcpInfo dhcpInfo3 = dhcpReader.getDhcpInfo();

                    value = (dhcpInfo3 != null) ? Integer.valueOf(dhcpInfo3.gateway) : null;
                    break;


                case DHCP_IP:
                    DhcpInfo dhcpInfo4 = dhcpReader.getDhcpInfo();

                    value = (dhcpInfo4 != null) ? Integer.valueOf(dhcpInfo4.ipAddress) : null;
                    break;


                case DHCP_LEASE_DUR:
                    DhcpInfo dhcpInfo5 = dhcpReader.getDhcpInfo();

                    // leaseDuration is in seconds as DhcpInfo reports it.
                    value = (dhcpInfo5 != null) ? Integer.valueOf(dhcpInfo5.leaseDuration) : null;
                    break;


                case DHCP_NETMASK:
                    DhcpInfo dhcpInfo6 = dhcpReader.getDhcpInfo();

                    value = (dhcpInfo6 != null) ? Integer.valueOf(dhcpInfo6.netmask) : null;
                    break;


                case DHCP_SERVER_ADDR:
                    DhcpInfo dhcpInfo7 = dhcpReader.getDhcpInfo();

                    // serverAddress uses the same packed int form as the other address columns.
                    value = (dhcpInfo7 != null) ? Integer.valueOf(dhcpInfo7.serverAddress) : null;
                    break;


                case WF_CENTER_FQ_0:
                    ScanResult mostRecentScanResult1 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult1 != null) {

                        // centerFreq0, centerFreq1, channelWidth, is80211mcResponder,
                        // isPasspointNetwork, operatorFriendlyName and venueName are API 23
                        // fields, so below that level these columns stay null.
                        if (!(Build.VERSION.SDK_INT < 23)) {
                            value = Integer.valueOf(mostRecentScanResult1.centerFreq0);
                        }

                    }


                    break;


                case WF_CENTER_FQ_1:
                    ScanResult mostRecentScanResult2 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult2 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            value = Integer.valueOf(mostRecentScanResult2.centerFreq1);
                        }

                    }


                    break;


                case WF_CHANNEL_WD:
                    ScanResult mostRecentScanResult3 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult3 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            // channelWidth is stored as the platform's width constant, not in MHz.
                            value = Integer.valueOf(mostRecentScanResult3.channelWidth);
                        }

                    }


                    break;


                case WF_FQ:
                    ScanResult mostRecentScanResult4 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult4 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            // WF_FQ reads the scan frequency under the same API 23 check as the
                            // other scan columns, so below API 23 it is null even when WF_FREQ is
                            // set.
                            value = Integer.valueOf(mostRecentScanResult4.frequency);
                        }

                    }


                    break;


                case WF_80211MC:
                    ScanResult mostRecentScanResult5 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult5 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            // is80211mcResponder tells whether the access point answers Wi-Fi
                            // round-trip-time ranging requests.
                            value = Boolean.valueOf(mostRecentScanResult5.is80211mcResponder());
                        }

                    }


                    break;


                case WF_PASSPOINT:
                    ScanResult mostRecentScanResult6 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult6 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            // isPasspointNetwork marks Hotspot 2.0 networks.
                            value = Boolean.valueOf(mostRecentScanResult6.isPasspointNetwork());
                        }

                    }


                    break;


                case WF_OPERATOR_NAME:
                    ScanResult mostRecentScanResult7 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult7 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            // Reads operatorFriendlyName as a string; on API 23 and above this
                            // stays null when the CharSequence is null.
                            value = (mostRecentScanResult7.operatorFriendlyName != null) ? mostRecentScanResult7.operatorFriendlyName.toString() : null;
                        }

                    }


                    break;


                case WF_VENUE_NAME:
                    ScanResult mostRecentScanResult8 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult8 != null) {

                        if (!(Build.VERSION.SDK_INT < 23)) {
                            // venueName is converted the same way as operatorFriendlyName:
                            // toString when present, null otherwise.
                            value = (mostRecentScanResult8.venueName != null) ? mostRecentScanResult8.venueName.toString() : null;
                        }

                    }


                    break;


                case WF_SCAN_AGE:
                    ScanResult mostRecentScanResult9 = wifiInfoReader.getMostRecentScanResult();
                    if (mostRecentScanResult9 != null) {

                        // Scan age needs elapsedRealtimeNanos, available from API 17. The boot
                        // clock is converted to microseconds and the scan timestamp subtracted.
                        // Example: 10,000,000,000 ns gives 10,000,000 microseconds, and a scan at
                        // 9,500,000 leaves an age of 500,000 microseconds, half a second.
                        if (!(Build.VERSION.SDK_INT < 17)) {

                            DeviceSdk deviceSdk = DeviceSdk.getInstance();
                            if (deviceSdk == null) {

                                throw null;
                            }

                            // Scan result timestamps are in microseconds since boot
                            value = Long.valueOf(((Build.VERSION.SDK_INT < 17) ? TimeUnit.MICROSECONDS.convert(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS) : TimeUnit.MICROSECONDS.convert(SystemClock.elapsedRealtimeNanos(), TimeUnit.NANOSECONDS)) - mostRecentScanResult9.timestamp);
                        }

                    }


                    break;
            }

            // putValue runs for every field, including those left null.
            DbUtils.putValue(con, name, value);
        }
        return con;
    }

    @Override
    public Capability getCapabilities() {
        // No capabilities are reported, so the shared EMPTY value is returned.
        return Capability.EMPTY;
    }
}
