/*
 * Bundles device, app and SDK identifiers as plain strings; as a data class it has value equality.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation

public data class Requirements(
    val gaid: String,
    val packageName: String,
    val appVersion: String,
    val elnezoSDKVersion: String,
    val osVersion: String,
    val locale: String,
    val appKey: String
)
