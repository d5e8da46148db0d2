package app.config;

/**
 * Location and passive-measurement part of the SDK's configuration (SdkConfig extends it). No
 * configuration server is known, so every value is the default set here.
 */
public class AppConfig {
    /** Whether locations come from the fused provider (true) or the Google API client. */
    public boolean locationEnabled = true;
    /** Update interval of a location request, ms. */
    public long interval = 5000L;
    /**
     * Shortest spacing between updates this request accepts, in ms, when locations arrive sooner
     * than the interval.
     */
    public long fastestInterval = 1000L;
    /** A request ends after this long, ms (0: no limit). */
    public long expirationDuration = 30000L;
    /** A request ends after this many updates (0: no limit). */
    public int numUpdates = 1;
    /** 1: a fix's age by the wall clock, otherwise by the time since boot (LocationAges). */
    public int locationAgeMethod = 0;
    /** A fix younger than this is recent, ms. */
    public long recentLocationMillis = 300000L;
    /** Whether experimental columns (the last public IPs) are filled. */
    public boolean experimentalMeasurements = false;

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    /**
     * With the defaults, a request ends at its first location (numUpdates 1) or after 30000 ms,
     * whichever comes first.
     */
    public int getNumUpdates() {
        return numUpdates;
    }

    public int getLocationAgeMethod() {
        return locationAgeMethod;
    }

    public long getRecentLocationMillis() {
        return recentLocationMillis;
    }

    public boolean areExperimentalMeasurementsEnabled() {
        return experimentalMeasurements;
    }
}
