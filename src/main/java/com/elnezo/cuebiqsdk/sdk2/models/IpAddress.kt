package com.elnezo.cuebiqsdk.sdk2.models

/**
 * The device's public IP address as the collector saw it.
 */
data class IpAddress private constructor(val ip: String) {

    /**
     * The constructor is private, so this factory is the only way to create one.
     */
    companion object {
        /**
         * Takes the string as is, without checking its form.
         */
        @JvmStatic
        fun unsafeConstructor(ip: String) = IpAddress(ip)
    }
}
