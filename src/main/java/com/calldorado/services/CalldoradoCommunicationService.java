package com.calldorado.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sms.Logger;

/**
 * Sends a request (config, search, upgrade, ...) to the config server as JSON and broadcasts the
 * reply as COMM_END: the sender's client id, and the reply encrypted and in Base64, or an error.
 */
public class CalldoradoCommunicationService extends JobIntentServiceCDO2 {

    private static final String TAG = CalldoradoCommunicationService.class.getSimpleName();

    public static void enqueue(Context context, Intent intent, String from) {
        // "from" is sent with the other extras, except when they sit in a nested "bundle".
        intent.putExtra("from", from);
        enqueueWork(context, CalldoradoCommunicationService.class, 51, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Configs configs = CalldoradoApplication.getInstance(this).getConfigs();
        // With no extras at all, an empty request is still posted and answered.
        Bundle request = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // With a nested "bundle", only its fields are sent; the outer extras, "from" among them,
        // are dropped.
        if (request.getBundle("bundle") != null) {
            // the request's fields in one bundle
            request = request.getBundle("bundle");
        }
        Intent reply = new Intent("com.calldorado.android.intent.COMM_END");
        // Only this app receives the reply.
        reply.setPackage(getPackageName());
        reply.putExtra("senderClidInit", configs.getSessionConfig().getCfgClid());
        reply.putExtra("requestBundle", request);
        reply.putExtra("searchFromWic", request.getBoolean("searchFromWic", false));
        try {
            JSONObject body = new JSONObject();
            for (String key : request.keySet()) {
                // Values that JSONObject.wrap can't convert come out null, and put then drops
                // their key.
                body.put(key, JSONObject.wrap(request.get(key)));
            }
            Logger.d(TAG, "request " + request.getString("action") + " from " + request.getString("from"));
            String answer = post(configs.getServerConfig().getServerUrl() + "request", body.toString());
            // Either replyList or errorString is set, never both: this extra is put only after
            // encryption and encoding succeed.
            reply.putExtra("replyList", Base64Util.encode(EncryptionUtil.encrypt(answer.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            Logger.e(TAG, "request failed: " + e);
            // An exception without a message gives the string "null".
            reply.putExtra("errorString", String.valueOf(e.getMessage()));
        }
        // The reply is sent on success and on failure alike.
        sendBroadcast(reply);
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Allows up to 10 s to connect and 10 s per read, and the shared work queue waits that
            // long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws, so the reply carries errorString "HTTP <code>",
            // e.g. "HTTP 500".
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8, whatever charset the server names.
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
