package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

/**
 * Stored form of LocationStatus.LocationPermissionStatus.
 */
internal enum class LocationPermissionStatusRawV1 {
    /**
     * Renaming a constant changes the stored form of values already kept.
     */
    Granted,
    Denied
}
