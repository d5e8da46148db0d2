package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus

/**
 * Body of the location services call.
 */
data class LocationStatusRaw(
    val locationServiceStatus: String,
    val locationPermissionStatus: String
) {
    companion object {
        /**
         * Sends the enum constant names, so renaming a model constant changes the body.
         */
        fun fromLocationService(status: LocationStatus.Known) = LocationStatusRaw(
            locationServiceStatus = status.locationServiceStatus.name,
            locationPermissionStatus = status.locationPermissionStatus.name
        )
    }
}
