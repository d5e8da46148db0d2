/*
 * A flat data record that mirrors Auth field by field. toModel rebuilds an Auth through its
 * builder, and fromModel copies an Auth's fields back. Every field defaults to null, so a record
 * with missing fields still constructs, and Auth.Builder decides what happens to those nulls.
 */
package com.elnezo.cuebiqsdk.model.wrapper

internal data class AuthRawV1(

            val appPackageName: String? = null,
            val appVersion: String? = null,
            val appKey: String? = null,
            val googleAdvertiserID: String? = null,
            val customPublisherID: String? = null
) {
    fun toModel(): Auth {
        return Auth.Builder()
                .withAppKey(appKey)
                .withAppPackageName(appPackageName)
                .withAppVersion(appVersion)
                .withGoogleAdvertiserID(googleAdvertiserID)
                .withCustomPublisherID(customPublisherID)
                .build()
    }

    companion object {
        fun fromModel(auth: Auth) : AuthRawV1 {
            return AuthRawV1(
                    appPackageName = auth.appPackageName,
                    appVersion = auth.appVersion,
                    appKey = auth.appKey,
                    googleAdvertiserID = auth.googleAdvertiserID,
                    customPublisherID = auth.customPublisherID
            )
        }
    }
}
