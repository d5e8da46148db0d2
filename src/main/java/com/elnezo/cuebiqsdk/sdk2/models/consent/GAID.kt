package com.elnezo.cuebiqsdk.sdk2.models.consent

/**
 * The device's Google advertising id, if Play services gave one; Disabled when the user limits
 * ad tracking.
 */
sealed class GAID {

    object Unavailable : GAID()

    data class Available(val gaid: String, val status: Status) : GAID()

    enum class Status {
        Enabled,
        Disabled
    }

    companion object {
        /**
         * JvmStatic lets Java call GAID.unavailable() without going through Companion.
         */
        @JvmStatic
        fun unavailable(): GAID = Unavailable

        @JvmStatic
        fun available(gaid: String, status: Status): GAID = Available(gaid, status)
    }
}
