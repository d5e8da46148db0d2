package com.elnezo.cuebiqsdk.model.wrapper

/**
 * Who the SDK speaks for: the app, its key and the device's advertising id. Any field may be null.
 */
data class Auth(
    val appPackageName: String?,
    val appVersion: String?,
    val appKey: String?,
    val googleAdvertiserID: String?,
    val customPublisherID: String?
) {
    /**
     * Builder for Auth. Fields left unset stay null, and each with-method returns the builder so
     * calls can be chained. Calling a method twice keeps the last value.
     */
    class Builder {
        private var appPackageName: String? = null
        private var appVersion: String? = null
        private var appKey: String? = null
        private var googleAdvertiserID: String? = null
        private var customPublisherID: String? = null

        fun withAppPackageName(value: String?) = apply { appPackageName = value }
        fun withAppVersion(value: String?) = apply { appVersion = value }
        fun withAppKey(value: String?) = apply { appKey = value }
        fun withGoogleAdvertiserID(value: String?) = apply { googleAdvertiserID = value }
        fun withCustomPublisherID(value: String?) = apply { customPublisherID = value }

        fun build() = Auth(appPackageName, appVersion, appKey, googleAdvertiserID, customPublisherID)
    }
}
