package com.elnezo.cuebiqsdk.model.raw

import com.elnezo.cuebiqsdk.sdk2.models.IpAddress

/**
 * Body of the collector's echo answer: {"ip": "..."}.
 */
data class EchoResponse(val ip: String) {

    /**
     * Takes ip as given; its form is not checked.
     */
    fun fromRawToModel(): IpAddress = IpAddress.unsafeConstructor(ip = ip)
}
