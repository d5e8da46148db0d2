/*
 * Holds an IP address as its plain string: fromModel copies the text out, and toModel builds the
 * model straight from it.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.IpAddress

internal data class IpAddressRawV1(
    val ip: String
) {
    fun toModel() =
        IpAddress.unsafeConstructor(ip = ip)

    companion object {
        fun fromModel(
            ipAddress: IpAddress
        ) = IpAddressRawV1(
            ip = ipAddress.ip
        )
    }
}
