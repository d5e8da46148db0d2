/*
 * Reads network traffic counters from the kernel's per-interface statistics files under
 * /sys/class/net. Cellular counters try a fixed list of interface names in order and use the first
 * file that reads. Wi-Fi uses the interface named by the wifi.interface system property, which is
 * looked up once and cached in a static field. A null result means no file could be read, and -1
 * means a file was read but did not parse as a number.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.telephony.monitor.FileUtils;

import java.io.File;
import java.lang.reflect.Method;

public class SysfsTrafficReader implements TrafficCounter {
    /**
     * Cached by the first WIFI lookup and shared by all instances; it stays null until then.
     */
    public static String wifiInterfaceName;
    @Override
    public Long getCounterValue(
            TrafficFields.NetworkType networkType,
            TrafficFields.TrafficDirection trafficDirection,
            TrafficFields.CounterMetric counterMetric
    ) {
        Long counterValue = null;
        // Any network type other than CELL or WIFI leaves the value null.
        switch (networkType) {
            case CELL:
                // Tries rmnet_data0, then rmnet0, then rmnet_usb0. The first readable file wins,
                // even if its content does not parse.
                counterValue = readFirstCounter(
                        buildStatsPath("rmnet_data0", trafficDirection, counterMetric),
                        buildStatsPath("rmnet0", trafficDirection, counterMetric),
                        buildStatsPath("rmnet_usb0", trafficDirection, counterMetric));
                break;
            case WIFI:
                if (wifiInterfaceName == null) {
                    String interfaceNameResult = "";
                    try {
                        // SystemProperties is a hidden platform class, so it is reached by
                        // reflection. Any failure leaves the name empty.
                        @SuppressLint("PrivateApi")
                        Class<?> spClass = Class.forName("android.os.SystemProperties");
                        Method method = spClass.getMethod("get", String.class);
                        interfaceNameResult = (String) method.invoke(null, "wifi.interface");
                    } catch (Exception ignored) {
                    } catch (NoClassDefFoundError ignored) {
                    }
                    // Falls back to eth0 when the property is empty or could not be read.
                    wifiInterfaceName = TextUtils.isEmpty(interfaceNameResult) ? "eth0" : interfaceNameResult;
                }
                counterValue = readFirstCounter(buildStatsPath(wifiInterfaceName, trafficDirection, counterMetric));
                break;
        }
        return counterValue;
    }

    /**
     * Returns the parsed value of the first path whose file reads without an exception, and tries
     * no later paths after that. Example: if rmnet_data0 is missing and rmnet0 holds "1234", the
     * result is 1234. If no file reads, the result is null.
     */
    public final Long readFirstCounter(String... paths) {
        Long result = null;
        for (String path : paths) {
            try {
                String value = "";
                File file = new File(path);
                value = FileUtils.readFile(file);
                // Set before parsing, so a readable but non-numeric file yields -1 instead of
                // moving on to the next path.
                result = -1L;
                try {
                    result = Long.parseLong(value);
                } catch (NumberFormatException ignored) {
                }
                break;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public String buildStatsPath(
            String networkCounterInterfaceName,
            TrafficFields.TrafficDirection direction,
            TrafficFields.CounterMetric counterMetric
    ) {
        // Example: interface "rmnet0", TX, BYTES gives
        // "/sys/class/net/rmnet0/statistics/transmitted_bytes".
        return "/sys/class/net/" +
                networkCounterInterfaceName +
                "/statistics/" +
                direction.name().toLowerCase() +
                "_" +
                counterMetric.name().toLowerCase();
    }
}
