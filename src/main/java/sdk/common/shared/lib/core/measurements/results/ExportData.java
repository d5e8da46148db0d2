package sdk.common.shared.lib.core.measurements.results;

/**
 * What a result exports beyond its columns; EMPTY is nothing.
 */
public enum ExportData {
    /**
     * The only value; every result returns it unless it overrides getExportData.
     */
    EMPTY
}
