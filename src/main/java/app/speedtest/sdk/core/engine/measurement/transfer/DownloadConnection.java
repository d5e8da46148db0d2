package app.speedtest.sdk.core.engine.measurement.transfer;

import java.net.HttpURLConnection;

/**
 * The connection a download's threads read from.
 */
public interface DownloadConnection {
    HttpURLConnection openConnection();

    String getServerName();

    String getDownloadUrl();
}
