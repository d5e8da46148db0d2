package com.elnezo.cuebiqsdk.sdk2.models.consent

import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentEvent

/**
 * The user's consent answer as stored by the SDK; nothing is sent while it is NeverAnswered.
 */
sealed class RegulationStatus {

    object NeverAnswered : RegulationStatus()

    /**
     * timestamp is in milliseconds since the epoch. Equality compares event and timestamp, and
     * that decides whether a sent answer is still the stored one.
     */
    data class Answered(val event: RegulationConsentEvent, val timestamp: Long) : RegulationStatus()
}
