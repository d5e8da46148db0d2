/*
 * Records one consent answer: whether it was granted, its flow and its text; only module code can
 * construct it.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation

import com.elnezo.cuebiqsdk.ElnezoSDK

public data class RegulationConsentEvent internal constructor(
    val granted: Boolean,
    val consentFlow: ElnezoSDK.RegulationConsentFlow,
    val consentText: String
)
