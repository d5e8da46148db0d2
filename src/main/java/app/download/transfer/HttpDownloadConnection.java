/*
 * Opens HTTP connections to one download endpoint. The URL is parsed once in the constructor; each
 * openConnection call returns a fresh HttpURLConnection with a 2 s connect timeout, 1 s read
 * timeout and identity encoding, or null if it could not be created.
 */
package app.download.transfer;

import app.speedtest.sdk.core.engine.measurement.transfer.DownloadConnection;
import app.speedtest.sdk.core.engine.server.DownloadEndpoint;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides an HTTP connection for the download stage.
 *
 */
public class HttpDownloadConnection implements DownloadConnection {

    public DownloadEndpoint endpoint;
    public URL url;

    public HttpDownloadConnection(DownloadEndpoint endpoint) {
        this.endpoint = endpoint;
        try {
            // A malformed URL leaves url null, so openConnection later hits a
            // NullPointerException, catches it and returns null.
            url = new URL(this.endpoint.getUrl());
        } catch (MalformedURLException e) { }
        String message = "HTTP download from: " + endpoint.getServerName();
    }

    @Override
    public HttpURLConnection openConnection() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(1000);
            // Identity encoding asks the server not to compress, so bytes read match bytes sent.
            connection.setRequestProperty("Accept-Encoding", "identity");
        } catch (IOException | NullPointerException | IllegalStateException e) { }
        return connection;
    }

    @Override
    public String getServerName() {
        return this.endpoint.serverName;
    }

    @Override
    public String getDownloadUrl() {
        return this.endpoint.url;
    }
}
