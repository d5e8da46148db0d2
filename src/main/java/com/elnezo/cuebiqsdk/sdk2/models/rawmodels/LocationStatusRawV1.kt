/*
 * Stored form of a location status: it is either unknown, with no data, or known, holding separate
 * service and permission statuses. Each case reports a fixed subtype label.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable

internal sealed class LocationStatusRawV1 : JsonSerializable {

    object Unknown : LocationStatusRawV1() {
        override val subtype: String
            get() = "unknown"

        /**
         * Compares by runtime class, so any instance of this class equals the singleton.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return javaClass == other?.javaClass
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }

    data class Known(
        val locationServiceStatus: LocationServiceStatusRawV1,
        val locationPermissionStatus: LocationPermissionStatusRawV1
    ) : LocationStatusRawV1() {
        override val subtype: String
            get() = "known"
    }
}
