package sdk.common.shared.lib.core.measurements.results;

/**
 * What a result can offer beyond its columns; EMPTY is nothing more.
 */
public enum Capability {
    /**
     * The only value; every result returns it unless it overrides getCapabilities.
     */
    EMPTY
}
