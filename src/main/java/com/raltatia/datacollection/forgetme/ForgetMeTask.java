/*
 * Sends a single forget-me POST on a background thread and hands the boolean outcome to a
 * listener. execute() runs doInBackground, which calls sendRequest with the fields stored by the
 * constructor. sendRequest loads the API key into the shared ClientConfig, builds the JSON body
 * and the request, runs the call synchronously on the app's shared HTTP client, and saves a send
 * record for any response it receives. onPostExecute then passes the result to the listener, but
 * only while that listener is still reachable.
 */
package com.raltatia.datacollection.forgetme;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.apikey.ClientSecrets;
import com.raltatia.datacollection.sending.SendDatabase;
import com.raltatia.datacollection.sending.UploadManager;
import com.raltatia.datacollection.support.RequestSigner;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetMeTask extends AsyncTask<Context, Void, Boolean> {

  /**
   * The listener is held only weakly, so this task does not keep it alive. If it has been
   * collected by the time the request ends, the result is dropped.
   */
  public WeakReference<ResultListener> listener;
  public String clientId;
  public String packageName;
  public int appVersionCode;
  public String sdkVersionCode;
  public String clientEncryptedKey;

  public ForgetMeTask(String clientId, String packageName, int appVersionCode,
      String sdkVersionCode, ResultListener listener, String clientEncryptedKey) {
    this.clientId = clientId;
    this.packageName = packageName;
    this.appVersionCode = appVersionCode;
    this.sdkVersionCode = sdkVersionCode;
    this.listener = new WeakReference<>(listener);
    this.clientEncryptedKey = clientEncryptedKey;
  }

  /**
   * Sends the forget-me request
   *
   * @return true if the request succeeded or there was nothing to send, otherwise false
   */
  public Boolean runRequest() {
    return sendRequest(clientId, packageName, appVersionCode, sdkVersionCode, clientEncryptedKey);
  }

  /**
   * Builds a four-key JSON object. For example, ("abc", "com.x", 12, "3.1") gives device_id_time
   * "abc", package_name "com.x", app_vrs_code 12 and dc_vrs_code "3.1".
   */
  public final String buildRequestJson(String deviceId, String packageName, int appCode,
      String dcVersionCode) throws JSONException {

    JSONObject json = new JSONObject();
    json.put("device_id_time", deviceId);
    json.put("package_name", packageName);
    json.put("app_vrs_code", appCode);
    json.put("dc_vrs_code", dcVersionCode);

    return json.toString();
  }

  public final Request buildRequest(byte[] json, ClientSecrets secrets) {
    // HttpUrl.parse returns null for a URL it cannot parse. newBuilder then throws
    // NullPointerException, which sendRequest counts as a failed request.
    HttpUrl.Builder urlBuilder = HttpUrl.parse(secrets.getDataUrl()).newBuilder();
    // "forget-me/" appends the segment plus an empty one, so the final URL ends with a slash after
    // forget-me.
    urlBuilder.addEncodedPathSegments("forget-me/");
    String url = urlBuilder.toString();

    return new Request.Builder()
        .url(url)
        .header("Accept", "*/*")
        .header("X-CLIENT-ID", secrets.getClientId())
        .header("X-CLIENT-SECRET", secrets.getClientSecret())
        .post(RequestSigner.toJsonBody(json))
        .build();
  }

  /**
   * Saves one SendDatabase record for the call: immediate priority, one row, the start time, the
   * duration in ms, the byte count (sendRequest passes the request body length) and the HTTP code,
   * all under the table name "forget-me".
   */
  public final void reportRequestMetrics(int responseCode, int contentLength, long startTime,
		  long responseTime) {

    SendDatabase.SendRecord sendRecord = new SendDatabase.SendRecord();
    sendRecord.schedule = UploadManager.UploadPriority.IMMEDIATE;
    sendRecord.rows = 1;
    sendRecord.time = startTime;
    sendRecord.duration = responseTime;
    sendRecord.bytes = contentLength;
    sendRecord.responseCodes.add(responseCode);
    sendRecord.tableName = "forget-me";
    sendRecord.save();
  }

  /**
   * Process result of ForgetMe async task
   */
  @Override public void onPostExecute(Boolean result) {
    super.onPostExecute(result);

    // The weak reference may already be cleared, in which case nobody is told the result.
    final ResultListener resultListener = listener.get();
    if (resultListener != null) {
      resultListener.onResult(result);
    }
  }

  /**
   * The Context arguments are not used; every input comes from the constructor fields.
   */
  @Override public Boolean doInBackground(Context[] payload) {

    return runRequest();
  }

  public final boolean sendRequest(String clientId, String packageName, int appVersionCode,
      String dcVersionCode, String clientEncryptedKey) {

    // With no client id or encrypted key, nothing is sent and no record is saved. The call still
    // reports success.
    if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientEncryptedKey)) {
      return true;
    }
    Response response = null;
    try {
      // The first argument (the device's id) is sent under the device_id_time key.
      String requestJson = buildRequestJson(clientId, packageName, appVersionCode, dcVersionCode);
      byte[] json = requestJson.getBytes();

      // The shared ClientConfig instance is loaded with this key first, because buildRequest reads
      // the data URL, client id and secret from that same object.
      ClientConfig config = ClientConfig.ClientConfigHolder.INSTANCE;
      config.loadApiKey(clientEncryptedKey);
      Request request = buildRequest(json, config);
      long startTime = System.currentTimeMillis();
      // Blocks this background thread until the call finishes. An IOException skips the metrics
      // and ends in false.
      response = AppContext.getHttpClient().newCall(request).execute();
      long endTime = System.currentTimeMillis();
      // A record is saved for every response, successful or not, but only a 2xx code makes the
      // method return true.
      reportRequestMetrics(response.code(), json.length, startTime, endTime - startTime);
      if (response.isSuccessful()) {
        return true;
      }
    } catch (IOException | NullPointerException | IllegalStateException
        | IllegalArgumentException | JSONException e) {
      // treated as a failed request
    } finally {
      // Closing in finally releases the response on every path, including the early return on
      // success.
      if (response != null) response.close();
    }
    return false;
  }
}
