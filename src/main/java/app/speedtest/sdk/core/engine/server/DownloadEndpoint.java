package app.speedtest.sdk.core.engine.server;

/**
 * The server a download reads from and its URL.
 */
public class DownloadEndpoint {
    public final String serverName;
    public final String url;

    /**
     * Neither value is checked for null.
     */
    public DownloadEndpoint(String serverName, String url) {
        this.serverName = serverName;
        this.url = url;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUrl() {
        return url;
    }
}
