package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

/**
 * Stored form of LocationStatus.LocationServiceStatus.
 */
internal enum class LocationServiceStatusRawV1 {
    /**
     * Renaming a constant changes the stored form of values already kept.
     */
    Enabled,
    Disabled
}
