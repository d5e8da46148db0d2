/*
 * Samples byte, packet and drop counters for Wi-Fi and cellular traffic in both directions twice:
 * once when perform runs, and again delayMs later on a timer thread. Both sets of readings go into
 * one TrafficFields object. That object also picks the counter source and later turns each pair
 * into a delta or a start total. getResult hands back that same object, so the end fields are
 * still null if it is asked for before the timer fires. getTimeoutMs returns the delay plus 100
 * ms, which gives the timer task room to finish within a caller's wait.
 */
package com.raltatia.datacollection.measurements.base;

import static com.raltatia.datacollection.measurements.base.TrafficFields.CounterMetric.BYTES;
import static com.raltatia.datacollection.measurements.base.TrafficFields.CounterMetric.DROPPED;
import static com.raltatia.datacollection.measurements.base.TrafficFields.CounterMetric.PACKETS;

import android.os.SystemClock;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.base.TrafficFields.NetworkType;
import com.raltatia.datacollection.measurements.base.TrafficFields.TrafficDirection;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.Timer;
import java.util.TimerTask;

public class DataUsageMeasurement2 extends BaseMeasurement
    implements ResultMeasurement {

  /**
   * Gap in milliseconds between the start and end readings; it stays 0 with the no-argument
   * constructor, so the end readings are then scheduled with no delay.
   */
  public int delayMs;
  /**
   * Replaced by a fresh object on every perform; it is null until perform first runs, and
   * getResult returns it as is.
   */
  public TrafficFields result;

  public DataUsageMeasurement2() {
  }

  public DataUsageMeasurement2(int delayMs) {
    this.delayMs = delayMs;
  }

  @Override
  public MeasurementType getType() {
    return MeasurementType.DATA_USAGE;
  }

  /**
   * For example, a delayMs of 5000 gives 5100.
   */
  public int getTimeoutMs() {
    return delayMs + 100;
  }

  @Override
  public void perform(MeasurementInstruction data) {
    // A new holder per run, so values from an earlier run never mix with this one; its constructor
    // picks the counter source by API level.
    result = new TrafficFields();

    result.startWifiTxBytes =
        result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.TX, BYTES);
    result.startWifiRxBytes =
        result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.RX, BYTES);
    result.startCellTxBytes =
        result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.TX, BYTES);
    result.startCellRxBytes =
        result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.RX, BYTES);

    // Taken after the byte counters and before the packet and drop counters, the same order the
    // timer task uses, so both timestamps sit at the same point in the sequence.
    result.startTime = SystemClock.elapsedRealtime();

    result.startWifiTxDrops =
        result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.TX, DROPPED);
    result.startWifiTxPackets =
        result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.TX, PACKETS);
    result.startCellTxDrops =
        result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.TX, DROPPED);
    result.startCellTxPackets =
        result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.TX, PACKETS);

    result.startWifiRxDrops =
        result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.RX, DROPPED);
    result.startWifiRxPackets =
        result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.RX, PACKETS);
    result.startCellRxDrops =
        result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.RX, DROPPED);
    result.startCellRxPackets =
        result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.RX, PACKETS);


    // Each call starts its own Timer, whose background thread runs this task once after delayMs
    // and writes the end fields into the same result object that getResult reads.
    new Timer()
        .schedule(
            new TimerTask() {
              @Override
              public void run() {
                result.endWifiTxBytes =
                    result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.TX, BYTES);
                result.endWifiRxBytes =
                    result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.RX, BYTES);
                result.endCellTxBytes =
                    result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.TX, BYTES);
                result.endCellRxBytes =
                    result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.RX, BYTES);

                result.endTime = SystemClock.elapsedRealtime();

                result.endWifiTxDrops =
                    result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.TX, DROPPED);
                result.endWifiTxPackets =
                    result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.TX, PACKETS);
                result.endCellTxDrops =
                    result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.TX, DROPPED);
                result.endCellTxPackets =
                    result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.TX, PACKETS);

                result.endWifiRxDrops =
                    result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.RX, DROPPED);
                result.endWifiRxPackets =
                    result.trafficCounter.getCounterValue(NetworkType.WIFI, TrafficDirection.RX, PACKETS);
                result.endCellRxDrops =
                    result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.RX, DROPPED);
                result.endCellRxPackets =
                    result.trafficCounter.getCounterValue(NetworkType.CELL, TrafficDirection.RX, PACKETS);
              }
            },
            delayMs);
  }

  @Override
  public MeasurementResult getResult() {
    // Returns without waiting for the timer; if the task has not run yet, every end field is null
    // and the matching deltas come out null in TrafficFields.fillValues.
    onResultRequested();
    return result;
  }
}
