package com.raltatia.datacollection.sending;

import android.database.Cursor;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.apikey.ClientSecrets;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.support.CursorExporter;
import com.raltatia.datacollection.support.DatabaseUtils;
import com.raltatia.datacollection.support.NetworkGate;
import com.raltatia.datacollection.support.RequestSigner;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.base.TimeData.TimeField;
import com.raltatia.datacollection.measurements.interfaces.StoreProvider;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.sending.SendDatabase.SendRecord;

import sdk.data.agent.core.common.config.SdkConfig;

import app.telephony.monitor.StreamUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Coordinates the sending of collected data.
 */
public class UploadManager {

  /**
   * Guards sendTable, so only one table upload runs at a time for this instance.
   */
  public final Object uploadLock = new Object();
  public ClientSecrets credentials;
  public int consecutiveFailures = 0;

  /**
   * Configures the send scheduler and returns the url where the data will be posted.
   *
   * @param measurementType is the type of the measurement
   * @param delayConfig the delay configuration
   * @return the destination url
   */
  public final String getEndpointUrl(MeasurementType measurementType, SdkConfig delayConfig) {
    // Configure the send scheduler
    SendScheduler scheduler = SendScheduler.SchedulerHolder.INSTANCE;
    // Sets the delay config on the shared scheduler instance before the URL is built, so every
    // caller sees the last value set.
    scheduler.delayConfig = delayConfig;
    return scheduler.buildUrl(credentials, measurementType);
  }

  /**
   * Sign the payload and create the request for sending.
   *
   * @param endpoint is the url string
   * @param payload is the data to send
   * @return the request object
   */
  public final Request buildRequest(String endpoint, byte[] payload) {
    // The Content-Encoding gzip header matches the payload that buildGzipPayload produces.
    Request.Builder httpBuilder = new Request.Builder()
        .url(endpoint)
        .header("Content-Encoding", "gzip")
        .header("Accept", "*/*")
        .addHeader("X-CLIENT-ID", credentials.getClientId())
        .post(RequestSigner.toJsonBody(payload));

    // The HMAC is computed over the same compressed bytes that are sent as the body.
    String hmacSignature = RequestSigner.hmacSha256Hex(payload, credentials.getHmacKey());
    httpBuilder.addHeader("X-hmac", hmacSignature);
    httpBuilder.addHeader("X-hmac-version", "2");
    return httpBuilder.build();
  }

  /**
   * Store the Cursor in a file when it belongs to a core measurement and autoexport is enabled.
   *
   * @param measurementType is the type of the measurement
   * @param cursor is the Cursor to export
   * @param tableName is the table's name
   */
  public final void exportIfEnabled(MeasurementType measurementType, Cursor cursor,
      String tableName) {
    boolean isFeatureEnabled = false;
    if (measurementType == MeasurementType.CORE
        || measurementType == MeasurementType.CORE_X_SPEED) {

      if (PermissionState.InstanceHolder.INSTANCE.hasStorage()) {

        // The preference is read once and then cached in AppContext.autoExport for later calls.
        if (AppContext.autoExport == null) {
          AppContext.autoExport = AppServices.InstanceHolder.INSTANCE.getPreferences()
              .getBoolean("autoExport", false);
        }
        isFeatureEnabled = AppContext.autoExport;
      }
    }

    if (isFeatureEnabled) {
      CursorExporter exporter = new CursorExporter(AppContext.context, tableName);
      try {
        exporter.writeCursor(cursor);
      } catch (IOException e) {
      } finally {
        // The exporter leaves its buffered stream open; closing it writes the file out.
        if (exporter.csvWriter != null) {
          StreamUtils.close(exporter.csvWriter.stream);
        }
      }
    }
  }

  /**
   * @param measurementType the type of the measurement
   * @param store the current store object in use
   * @param storeProvider the store's provider
   * @param schedule represents whether this is run in IMMEDIATE, STANDARD, DAILY, TEST
   * configuration
   * @param delayConfig the delay configuration
   */
  public void sendTable(MeasurementType measurementType,
      UdpResultStore store,
      StoreProvider storeProvider,
      UploadPriority schedule,
      SdkConfig delayConfig) {
    // We need to store identifier of the table on which the operation will be performed.
    String tableName = store.getTableName(); // This can be the same through more than one iteration
    // Returns before taking the lock, so a blocked network never waits on another upload.
    if (NetworkGate.isBlocked()) {
      return;
    }

    synchronized (uploadLock) { // this way sendTable is available only for one call at a time

      int MAX_DELETE_ROWS = 50000;
      // The table is trimmed to a row limit before any batch is sent.
      DatabaseUtils.trimTable(storeProvider, tableName, MAX_DELETE_ROWS);

      final int MAX_ATTEMPTS_DAILY = 10;
      final int MAX_FAULTED_ATTEMPTS = 2;

      int totalAttempts = 0;
      consecutiveFailures = 0;

      // Send the data in the table in batches. Stops after the maximum number of attempts,
      // after too many consecutive failures, or when the table has no rows left.
      while (totalAttempts < MAX_ATTEMPTS_DAILY && consecutiveFailures < MAX_FAULTED_ATTEMPTS) {
        SendRecord record = new SendRecord();
        record.schedule = schedule;
        totalAttempts++;

        record.time = System.currentTimeMillis();
        record.tableName = tableName;

        Cursor cursor = store.getCursor();
        cursor.moveToFirst();

        final int cursorCount = cursor.getCount();
        if (cursorCount == 0) {
          cursor.close();

          break;
        }

        // if this is not the first attempt and there are less than 10 rows left, just exit
        if (totalAttempts > 1
            && cursorCount < 10) {
          String logMessage = "Rows already uploaded for this table."
              + " Only " + cursorCount + " rows left";

          cursor.close();

          break;
        } else {
          final CursorJsonExporter exporter = new CursorJsonExporter();

          exportIfEnabled(measurementType, cursor, tableName);

          // record the minimum and maximum IDs uploaded as a part of this session
          CursorJsonExporter cursorJsonExporter = new CursorJsonExporter();
          // The row with the first _id is taken as min and the row with the last _id as max. The
          // ordering of store.getCursor decides whether these are correct.
          long[] idRange = cursorJsonExporter.getIdRange(cursor, "_id");
          long maxId = idRange[0];
          long minId = idRange[1];

          record.maxId = maxId;
          record.minId = minId;

          // record the minimum and maximum times uploaded as a part of this session
          long[] minAndMaxTime = cursorJsonExporter.getIdRange(cursor, TimeField.TIME.name());
          long maxTime = minAndMaxTime[0];
          long minTime = minAndMaxTime[1];

          record.maxTime = maxTime;
          record.minTime = minTime;

          Response response = null;
          try {
            // Get the payload as a gzipped JSON blob.
            byte[] payload = exporter.buildGzipPayload(cursor);
            // Get the endpoint url
            String endpoint = getEndpointUrl(measurementType, delayConfig);
            // get the request object

            Request httpRequest = buildRequest(endpoint, payload);
            // Set the size of the sent data
            record.bytes = payload.length;

            // Do the network request
            long startTime = System.currentTimeMillis();
            response = AppContext.getHttpClient().newCall(httpRequest).execute();
            long endTime = System.currentTimeMillis();

            // Get the relevant properties of the sent data
            final long sendingElapsedTime = endTime - startTime;
            record.addRowsEntry(cursorCount);
            record.addResponseCode(response.code());

            String responseCode = "response.code(): " + response.code();
            String sendingElapsedTimeLog = "sendingElapsedTime: " + sendingElapsedTime;

            // Determine if the sending was successful with the response code
            // and if the store has a provider
            boolean uploadWasSuccessful = (response.isSuccessful()
                && storeProvider != null);
            // If the response was successful and we have a storeProvider for the table
            if (uploadWasSuccessful) {
              // The ids are cast to int before deleteRange, so ids above Integer.MAX_VALUE wrap
              // around.
              int minStoreID = (int) record.minId;
              int maxStoreID = (int) record.maxId;
              store.
                  deleteRange(minStoreID
                      , maxStoreID);
              // Only failures in a row count toward the limit, so one success resets the counter.
              consecutiveFailures = 0;
            }

            // Send was not successful
            else {
              // We also increment the consecutive faults counter, to avoid continuing work
              // in case of an app that constantly get an invalid response.
              consecutiveFailures++;
            }

            record.duration = sendingElapsedTime;
            record.rows = cursorCount;
          } catch (IOException | NullPointerException | IllegalStateException
              | IllegalArgumentException e) {
            // Send was faulty. Update the persisted sends meta-data


            // We also increment the consecutive faults counter, to avoid continuing work
            // in case of an app that constantly get an exception.
            // Then we insert 0 into the responseCode, so that is can be disregarded during
            // analysis
            consecutiveFailures++;
            // A response code of 0 marks a pass that threw an exception instead of getting a
            // response.
            record.responseCodes.add(0);
          } finally {
            // A record is saved for every pass, whether it succeeded or failed.
            record.save(); // Keep records

            if (!cursor.isClosed()) {
              cursor.close();
            }
            if (response != null) {
              response.close();
            }
          }
        }
      }
    }
  }

  public static class UploadManagerHolder {
    public static final UploadManager INSTANCE = new UploadManager();
  }

  public enum UploadPriority {
    IMMEDIATE,
    STANDARD,
    DAILY,
    TEST
  }
}
