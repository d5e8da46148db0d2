package com.obrazo.sdk.database;

/**
 * Radio access technology stored with a metric; the metrics store UNKNOWN where none was read.
 */
public enum AccessTechnology {
    /**
     * The only constant; the stores use it as the default.
     */
    UNKNOWN
}
