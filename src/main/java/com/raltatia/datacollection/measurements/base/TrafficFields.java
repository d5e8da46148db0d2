/*
 * Holds one measurement's start and end readings of the byte, packet and drop counters for Wi-Fi
 * and cellular traffic in each direction, plus start and end timestamps. The constructor picks a
 * TrafficCounter by API level, and callers such as DataUsageMeasurement2 fill the public fields
 * through it. fillValues walks every TrafficField constant and writes either an end-minus-start
 * delta or the raw start value under the constant's name. diff turns any missing reading into
 * null. The three small enums are the keys passed to TrafficCounter.getCounterValue.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.os.Build;

import sdk.data.agent.core.common.FeatureFlags;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.trigger.TriggerType;

/**
 * Traffic counter readings taken at the start and at the end of a measurement.
 *
 * Cell = mobile traffic. Tot in result names refers to the counter value at the start
 * of the measurement; delta refers to the difference between the end and start values.
 */
public class TrafficFields implements MeasurementResult {

  /**
   * Chosen once per object, so the start and end readings come from the same source.
   */
  public final TrafficCounter trafficCounter;


  /**
   * Filled by callers; DataUsageMeasurement2 stores SystemClock.elapsedRealtime milliseconds here.
   */
  public Long startTime;
  public Long endTime;

  /**
   * Boxed Long values: null marks a reading that was never taken or that the counter returned as
   * null.
   */
  public Long startWifiTxBytes;
  public Long startWifiRxBytes;
  public Long startCellTxBytes;
  public Long startCellRxBytes;

  public Long endWifiTxBytes;
  public Long endWifiRxBytes;
  public Long endCellTxBytes;
  public Long endCellRxBytes;

  public Long startWifiTxDrops;
  public Long startWifiTxPackets;
  public Long startCellTxDrops;
  public Long startCellTxPackets;

  public Long startWifiRxDrops;
  public Long startWifiRxPackets;
  public Long startCellRxDrops;
  public Long startCellRxPackets;


  public Long endWifiTxDrops;
  public Long endWifiTxPackets;
  public Long endCellTxDrops;
  public Long endCellTxPackets;

  public Long endWifiRxDrops;
  public Long endWifiRxPackets;
  public Long endCellRxDrops;
  public Long endCellRxPackets;


  public TrafficFields() {
    this.trafficCounter = createCounter();
  }

  public final TrafficCounter createCounter() {
    FeatureFlags.getInstance();
    // Android N is API 24; older releases use the sysfs reader.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return new TrafficStatsReader();
    } else {
      return new SysfsTrafficReader();
    }
  }

  @Override
  public TriggerType getTriggerType() {
    // Traffic results never raise a trigger.
    return TriggerType.EMPTY;
  }

  @Override
  public ContentValues fillValues(ContentValues cv) {
    // Every constant gets a column, so all 25 names are passed to DbUtils.putValue on each call,
    // even when the value is null.
    for (TrafficField field: TrafficField.values()) {
      Long value;
      String name = field.getName();
      switch (field) {
        // Example: a start of 12000 bytes and an end of 15000 bytes give 3000 bytes sent over
        // Wi-Fi during the interval.
        case DT_DELTA_TX_BYTES_WIFI:
          value = diff(endWifiTxBytes, startWifiTxBytes);
          break;
        case DT_DELTA_RX_BYTES_WIFI:
          value = diff(endWifiRxBytes, startWifiRxBytes);
          break;
        case DT_DELTA_TX_BYTES_CELL:
          value = diff(endCellTxBytes, startCellTxBytes);
          break;
        case DT_DELTA_RX_BYTES_CELL:
          value = diff(endCellRxBytes, startCellRxBytes);
          break;
        // TOT columns take the start reading, not the end one.
        case DT_TOT_TX_BYTES_WIFI:
          value = startWifiTxBytes;
          break;
        case DT_TOT_RX_BYTES_WIFI:
          value = startWifiRxBytes;
          break;
        case DT_TOT_TX_BYTES_CELL:
          value = startCellTxBytes;
          break;
        case DT_TOT_RX_BYTES_CELL:
          value = startCellRxBytes;
          break;
        // With elapsedRealtime timestamps of 100000 and 105020, this gives 5020 ms.
        case DT_DELTA_INTERVAL:
          value = diff(endTime, startTime);
          break;
        case DT_DELTA_TX_DROPS_WIFI:
          value = diff(endWifiTxDrops, startWifiTxDrops);
          break;
        case DT_DELTA_TX_PACKETS_WIFI:
          value = diff(endWifiTxPackets, startWifiTxPackets);
          break;
        case DT_DELTA_TX_DROPS_CELL:
          value = diff(endCellTxDrops, startCellTxDrops);
          break;
        case DT_DELTA_TX_PACKETS_CELL:
          value = diff(endCellTxPackets, startCellTxPackets);
          break;
        case DT_DELTA_RX_DROPS_WIFI:
          value = diff(endWifiRxDrops, startWifiRxDrops);
          break;
        case DT_DELTA_RX_PACKETS_WIFI:
          value = diff(endWifiRxPackets, startWifiRxPackets);
          break;
        case DT_DELTA_RX_DROPS_CELL:
          value = diff(endCellRxDrops, startCellRxDrops);
          break;
        case DT_DELTA_RX_PACKETS_CELL:
          value = diff(endCellRxPackets, startCellRxPackets);
          break;
        case DT_TOT_TX_DROPS_WIFI:
          value = startWifiTxDrops;
          break;
        case DT_TOT_TX_PACKETS_WIFI:
          value = startWifiTxPackets;
          break;
        case DT_TOT_TX_DROPS_CELL:
          value = startCellTxDrops;
          break;
        case DT_TOT_TX_PACKETS_CELL:
          value = startCellTxPackets;
          break;
        case DT_TOT_RX_DROPS_WIFI:
          value = startWifiRxDrops;
          break;
        case DT_TOT_RX_PACKETS_WIFI:
          value = startWifiRxPackets;
          break;
        case DT_TOT_RX_DROPS_CELL:
          value = startCellRxDrops;
          break;
        case DT_TOT_RX_PACKETS_CELL:
          value = startCellRxPackets;
          break;
        default:
          // Not reached while every constant has a case above.
          value = null;
      }
      DbUtils.putValue(cv, name, value);
    }

    return cv;
  }

  /**
   * Returns null if either side is missing; for example, an end of null with a start of 500 gives
   * null. Nothing clamps the result, so an end below the start gives a negative number.
   */
  public final Long diff(Long end, Long start) {
    if (end == null || start == null) {
      return null;
    }
    return end - start;
  }

  /**
   * Every column reports 3010000 as its introduced version; DT_DELTA_INTERVAL declares Integer,
   * while the others declare Long.
   */
  public enum TrafficField implements ColumnDefinition {
    DT_DELTA_TX_BYTES_WIFI(3010000, Long.class),
    DT_DELTA_RX_BYTES_WIFI(3010000, Long.class),
    DT_DELTA_TX_BYTES_CELL(3010000, Long.class),
    DT_DELTA_RX_BYTES_CELL(3010000, Long.class),
    DT_TOT_TX_BYTES_WIFI(3010000, Long.class),
    DT_TOT_RX_BYTES_WIFI(3010000, Long.class),
    DT_TOT_TX_BYTES_CELL(3010000, Long.class),
    DT_TOT_RX_BYTES_CELL(3010000, Long.class),
    DT_DELTA_INTERVAL(3010000, Integer.class),

    DT_DELTA_TX_DROPS_WIFI(3010000, Long.class),
    DT_DELTA_TX_PACKETS_WIFI(3010000, Long.class),
    DT_DELTA_TX_DROPS_CELL(3010000, Long.class),
    DT_DELTA_TX_PACKETS_CELL(3010000, Long.class),

    DT_DELTA_RX_DROPS_WIFI(3010000, Long.class),
    DT_DELTA_RX_PACKETS_WIFI(3010000, Long.class),
    DT_DELTA_RX_DROPS_CELL(3010000, Long.class),
    DT_DELTA_RX_PACKETS_CELL(3010000, Long.class),

    DT_TOT_TX_DROPS_WIFI(3010000, Long.class),
    DT_TOT_TX_PACKETS_WIFI(3010000, Long.class),
    DT_TOT_TX_DROPS_CELL(3010000, Long.class),
    DT_TOT_TX_PACKETS_CELL(3010000, Long.class),

    DT_TOT_RX_DROPS_WIFI(3010000, Long.class),
    DT_TOT_RX_PACKETS_WIFI(3010000, Long.class),
    DT_TOT_RX_DROPS_CELL(3010000, Long.class),
    DT_TOT_RX_PACKETS_CELL(3010000, Long.class);

    public final int id;
    public final Class valueType;

    TrafficField(int id, Class valueType) {
      this.valueType = valueType;
      this.id = id;
    }

    @Override
    public int getIntroducedVersion() {
      return id;
    }

    @Override
    public String getName() {
      return name();
    }

    @Override
    public Class<?> getType() {
      return valueType;
    }
  }

  /**
   * NetworkType, TrafficDirection and CounterMetric together select one counter in
   * TrafficCounter.getCounterValue.
   */
  public enum NetworkType {
    CELL, WIFI
  }

  public enum TrafficDirection {
    TX, RX
  }

  public enum CounterMetric {
    BYTES,
    PACKETS,
    DROPPED
  }

}
