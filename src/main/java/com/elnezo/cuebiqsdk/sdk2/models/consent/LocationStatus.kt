package com.elnezo.cuebiqsdk.sdk2.models.consent

/**
 * Whether location services are on and the app may read the location.
 */
sealed class LocationStatus {

    object Unknown : LocationStatus()

    /**
     * Service state and permission are kept apart; either one can be on while the other is off.
     */
    data class Known(
        val locationServiceStatus: LocationServiceStatus,
        val locationPermissionStatus: LocationPermissionStatus
    ) : LocationStatus()

    enum class LocationServiceStatus {
        Enabled,
        Disabled
    }

    enum class LocationPermissionStatus {
        Granted,
        Denied
    }
}
