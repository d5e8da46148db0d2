package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus

/**
 * Body of the consent call: the user's answer with the versions and locale it was given under.
 */
data class RegulationConsentRaw(
    val granted: Boolean,
    val consentFlow: String,
    val consentText: String,
    val timestamp: Long,
    val appVersion: String,
    val sdkVersion: String,
    val osVersion: String,
    val locale: String
) {
    companion object {
        /**
         * Versions and locale come from the caller; only the answer, flow, text and timestamp come
         * from the consent. consentFlow is the enum name, so renaming that constant changes the
         * body.
         */
        fun fromConsent(
            consent: RegulationStatus.Answered,
            appVersion: String,
            sdkVersion: String,
            osVersion: String,
            locale: String
        ) = RegulationConsentRaw(
            granted = consent.event.granted,
            consentFlow = consent.event.consentFlow.name,
            consentText = consent.event.consentText,
            timestamp = consent.timestamp,
            appVersion = appVersion,
            sdkVersion = sdkVersion,
            osVersion = osVersion,
            locale = locale
        )
    }
}
