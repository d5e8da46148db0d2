package sdk.common.shared.lib.core.measurements.publicip;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Asks an address-check server for this device's public IP (the body of its answer). */
public class PublicIpRequester {
    public final ExecutorService executor;

    public PublicIpRequester(ExecutorService executor) {
        this.executor = executor;
    }

    /** The IP, or null without a server or when the request fails. */
    public String request(final String url) {
        // A null or empty URL means no server; no request is made.
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            // The 10-second get bounds the caller's wait; the task itself may still run on after
            // it.
            return executor.submit(() -> {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    // Only the first line of the body counts, trimmed; an empty body gives null.
                    String line = reader.readLine();
                    return line == null ? null : line.trim();
                } finally {
                    connection.disconnect();
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any failure, including the 10-second wait running out, gives null.
            return null;
        }
    }
}
