package sdk.core.engine.shared.lib.test.video;

/** The server a video is played from: the media's URL and what is known of the server. */
public class ServerDetails {
    public String url;
    public String ip;
    public String host;
    /**
     * -1 when no latency is known.
     */
    public long latency = -1;
    public String country;
    public String city;
    public String provider;
}
