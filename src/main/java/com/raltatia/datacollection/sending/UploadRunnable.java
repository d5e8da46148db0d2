/*
 * Builds and posts the daily report. toJsonPayload combines an installation object, made of device
 * properties and report-provider values, with a one-element reports array holding data-usage and
 * signal columns. run() encodes the payload as UTF-8, signs the bytes with HMAC-SHA256 using the
 * client key, and posts them to the DAILY URL built by SendScheduler. It then records size,
 * response code, duration and time in the SendRecord and saves it. A field that fails to serialise
 * is left out instead of stopping the report.
 */
package com.raltatia.datacollection.sending;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.attribution.DataColumns.DataUsageField;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider.InstallationField;
import com.raltatia.datacollection.measurements.attribution.ReportsProvider;
import com.raltatia.datacollection.measurements.attribution.ReportsProvider.ReportField;
import com.raltatia.datacollection.measurements.attribution.SignalFields;
import com.raltatia.datacollection.measurements.attribution.SignalFields.SignalField;
import com.raltatia.datacollection.support.RequestSigner;

import app.telephony.monitor.SharedCache;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRunnable implements Runnable {
    public final SendDatabase.SendRecord requestStats;
    public final SendingConfig config;

    public UploadRunnable(SendingConfig config, SendDatabase.SendRecord requestStats) {
        this.config = config;
        this.requestStats = requestStats;
    }

    @Override
    public void run() {
        try {
            JSONObject payload = toJsonPayload();
            // These exact bytes are both hashed for X-hmac and sent as the body, so the signature
            // matches what the server receives.
            byte[] bytes = payload.toString().getBytes("utf-8");
            payload.toString();
            Request.Builder builder = new Request.Builder();
            SendScheduler sendScheduler = SendScheduler.SchedulerHolder.INSTANCE;
            // buildUrl uses the shared scheduler's delayConfig, so it is set to this report's
            // config first.
            sendScheduler.delayConfig = config.store;
            Request.Builder request2 = builder.url(sendScheduler.buildUrl(config.settings, MeasurementType.DAILY))
                    .addHeader("Accept", "*/*")
                    .addHeader("X-CLIENT-ID", config.settings.getClientId())
                    .post(RequestSigner.toJsonBody(bytes));
            request2.addHeader("X-hmac", RequestSigner.hmacSha256Hex(bytes, config.settings.getHmacKey()));
            request2.addHeader("X-hmac-version", "2");
            // The payload size is recorded before the request, so a failed call still records it,
            // as long as the record gets saved.
            requestStats.bytes = bytes.length;
            long timeBefore = System.currentTimeMillis();
            SharedCache sharedCacheInstance = SharedCache.SharedCacheHolder.instance;
            Thread currentThread = Thread.currentThread();
            if (sharedCacheInstance == null) {
                // throw null raises a NullPointerException. The outer catch turns it into a silent
                // return, so nothing is sent and nothing is saved.
                throw null;
            }
            Response response = null;
            try {
                Call newCall = AppContext.getHttpClient().newCall(request2.build());
                // An IOException leaves response null, which is recorded below as code 0, and the
                // record is still saved.
                response = newCall.execute();
            } catch (IOException ignored) {
            } finally {
                SharedCache sharedCacheInstance2 = SharedCache.SharedCacheHolder.instance;
                Thread currentThread2 = Thread.currentThread();
                if (sharedCacheInstance2 == null) {
                    // A NullPointerException here comes after the request was made, yet the outer
                    // catch skips saving the record.
                    throw null;
                }
            }
            if (response != null) {
                requestStats.addResponseCode(response.code());
                // Closing releases the connection; the response body is never read.
                response.close();
            } else {
                requestStats.responseCodes.add(Integer.valueOf(0));
            }
            requestStats.duration = System.currentTimeMillis() - timeBefore;
            requestStats.time = System.currentTimeMillis();
            // The report carries one row because the reports array holds a single object.
            requestStats.rows = 1;
            requestStats.save();
        } catch (UnsupportedEncodingException | NullPointerException | IllegalArgumentException | IllegalStateException e) {
            return;
        }
    }

    /**
     * The daily report's in-memory JSON (moved here from CursorJsonExporter, its only user is this
     * runnable): one report object with the version and signal columns.
     */
    public JSONArray toJsonArray() {

        // Create Json Array
        JSONObject jsonObject = new JSONObject();

        // Each data-usage column becomes a key named after its enum constant. A value whose getter
        // throws NullPointerException, or that JSONObject rejects, is skipped, so the object may
        // have fewer keys.
        DataUsageField[] dataUsageFields = DataColumns.DataUsageField.values();
        for (DataUsageField entry : dataUsageFields) {
            try {
                jsonObject.put(entry.name(), DataColumns.getAppInfoValue(entry));
            } catch (NullPointerException | JSONException e) {
            }
        }

        // Signal columns go into the same object, and a later put replaces an earlier value with
        // the same key.
        SignalField[] signalFields = SignalFields.SignalField.values();
        for (SignalField entry : signalFields) {
            try {
                jsonObject.put(entry.name(), SignalFields.getValue(entry));
            } catch (NullPointerException | JSONException e) {
            }
        }

        JSONArray array = new JSONArray();
        array.put(jsonObject);

        return array;
    }

    public JSONObject toJsonPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException leaves the payload partly built, and run() still sends whatever was
            // added.
            jsonObject.put("installation", buildInstallationJson());
            jsonObject.put("reports", toJsonArray());
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    public JSONObject buildInstallationJson() {
        JSONObject installationJson = new JSONObject();
        InstallationField[] installationFields = InstallationProvider.InstallationField.values();
        // Only JSONException is caught per field. A NullPointerException from a provider
        // propagates to run(), which then skips the upload.
        for (InstallationField entry : installationFields) {
            try {
                installationJson
                        .put(entry.name(), InstallationProvider.getInstance().getDeviceProperty(entry));
            } catch (JSONException e) {
            }
        }

        // A new ReportsProvider is made for each payload, and its values go into the installation
        // object, not into the reports array.
        ReportsProvider reportsProvider = new ReportsProvider();
        ReportField[] reportFields = ReportsProvider.ReportField.values();
        for (ReportField entry : reportFields) {
            try {
                installationJson.put(entry.name(), reportsProvider.getValue(entry));
            } catch (JSONException e) {
            }
        }

        return installationJson;
    }
}
