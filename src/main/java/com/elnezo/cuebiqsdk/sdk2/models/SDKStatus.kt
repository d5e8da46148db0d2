package com.elnezo.cuebiqsdk.sdk2.models

import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus

/**
 * What the SDK keeps between runs: the collection switch, the user's consent answer and whether
 * the collector has it, the last advertising id and the last IP the collector echoed.
 */
data class SDKStatus(
    val dataCollectionEnabled: Boolean = false,
    val regulationStatus: RegulationStatus = RegulationStatus.NeverAnswered,
    val consentSynced: Boolean = false,
    val gaid: GAID = GAID.Unavailable,
    val ipAddress: IpAddress? = null
) {
    /**
     * Each method returns a changed copy; the change lasts only once the copy is stored.
     */
    fun withDataCollection(enabled: Boolean) = copy(dataCollectionEnabled = enabled)

    // A new answer is unsent until the collector has taken it.
    fun withConsent(consent: RegulationStatus.Answered) =
        copy(regulationStatus = consent, consentSynced = false)

    /**
     * Set only after the collector accepts the answer; withConsent clears it again.
     */
    fun consentSent() = copy(consentSynced = true)

    fun withGaid(gaid: GAID) = copy(gaid = gaid)

    fun withIpAddress(ipAddress: IpAddress) = copy(ipAddress = ipAddress)
}
