package app.speedtest.sdk.core.engine.network;

/**
 * Tells the scheme of a URL.
 */
public class UrlSchemeChecker {
    public static boolean isHttps(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }
}
