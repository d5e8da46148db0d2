package com.calldorado.receivers.chain;

import android.content.Context;

import com.calldorado.ui.news.NewsLoader;
import com.calldorado.ui.news.callback.NewsItemCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sms.Logger;

/**
 * Fetches a text from the news server (an article's text by its URL), on a worker thread.
 */
public class ArticleFetcher {

    private static final String TAG = "ArticleFetcher";

    public static void fetchContent(Context context, String url, NewsLoader.ContentListener listener) {
        // Network calls may not run on the main thread; both listener methods are called on this
        // worker thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200, including other 2xx codes, counts as an error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.w(TAG, url + ": HTTP " + connection.getResponseCode());
                    listener.onError();
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                listener.onContentFetched(new String(body.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger.w(TAG, url + ": " + e);
                listener.onError();
            }
        }).start();
    }

    /** The open article's text. */
    public static void fetchContent(Context context, String url, NewsItemCallback callback) {
        fetchContent(context, url, new NewsLoader.ContentListener() {
            @Override
            public void onContentFetched(String content) {
                // Runs on the worker thread, not the main thread.
                callback.updateText(content);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }
}
