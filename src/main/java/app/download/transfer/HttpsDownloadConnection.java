/*
 * Opens HTTPS download connections by reusing the HTTP setup and casting the result to
 * HttpsURLConnection; DownloadTask only builds it for https URLs, which the cast needs.
 */
package app.download.transfer;

import app.speedtest.sdk.core.engine.server.DownloadEndpoint;

import javax.net.ssl.HttpsURLConnection;

import java.net.HttpURLConnection;

/**
 * Provides an HTTPS connection for the download stage.
 *
 */
public class HttpsDownloadConnection extends HttpDownloadConnection {

    public HttpsDownloadConnection(DownloadEndpoint endpoint) {
        super(endpoint);
        String message = "HTTPS download from: " + endpoint.getServerName();
    }

    @Override
    public HttpURLConnection openConnection() {
        HttpsURLConnection connection = (HttpsURLConnection)super.openConnection();
        return connection;
    }
}
