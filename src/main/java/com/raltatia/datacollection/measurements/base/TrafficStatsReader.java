/*
 * Maps each combination of network type, direction and metric to one TrafficStats call, or to the
 * difference of two calls for Wi-Fi, and returns the count boxed as a Long. The values are
 * TrafficStats' running counters since device boot, so traffic over a period is the difference
 * between two readings.
 */
package com.raltatia.datacollection.measurements.base;

import android.net.TrafficStats;

/**
 * Reads per-network traffic counters from android.net.TrafficStats. CELL uses the mobile
 * counters; WIFI is everything that is not mobile.
 */
public class TrafficStatsReader implements TrafficCounter {
    @Override
    public Long getCounterValue(
            TrafficFields.NetworkType networkType,
            TrafficFields.TrafficDirection trafficDirection,
            TrafficFields.CounterMetric counterMetric
    ) {
        // Stays null for any combination that has no matching case.
        Long counterValue = null;
        switch (networkType) {
            // Cellular values are returned directly as the mobile counter for the chosen direction
            // and metric, including TrafficStats.UNSUPPORTED (-1) when the device does not report
            // it.
            case CELL:
                switch (trafficDirection) {
                    case TX:
                        switch (counterMetric) {
                            case BYTES:
                                counterValue = TrafficStats.getMobileTxBytes();
                                break;
                            case PACKETS:
                                counterValue = TrafficStats.getMobileTxPackets();
                                break;
                        }
                        break;
                    case RX:
                        switch (counterMetric) {
                            case BYTES:
                                counterValue = TrafficStats.getMobileRxBytes();
                                break;
                            case PACKETS:
                                counterValue = TrafficStats.getMobileRxPackets();
                                break;
                        }
                        break;
                }
                break;
            // For the subtractions below, if both counters report UNSUPPORTED (-1) the result is
            // 0. If only the mobile counter does, the result is the total plus one; for example,
            // total 5000 and mobile -1 give 5001.
            case WIFI:
                switch (trafficDirection) {
                    case TX:
                        switch (counterMetric) {
                            case BYTES:
                                // WIFI is derived as total minus mobile. For example, 5000 total
                                // transmitted bytes and 3000 mobile bytes give 2000. The packet
                                // cases below follow the same rule.
                                counterValue = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
                                break;
                            case PACKETS:
                                counterValue = TrafficStats.getTotalTxPackets() - TrafficStats.getMobileTxPackets();
                                break;
                        }
                        break;
                    case RX:
                        switch (counterMetric) {
                            case BYTES:
                                counterValue = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
                                break;
                            case PACKETS:
                                counterValue = TrafficStats.getTotalRxPackets() - TrafficStats.getMobileRxPackets();
                                break;
                        }
                        break;
                }
        }
        return counterValue;
    }
}
