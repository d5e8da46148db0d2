package com.elnezo.cuebiqsdk.sdk2.models.rawserver

/**
 * Text already in Base64, written to JSON as the plain string.
 */
class Base64String(private val value: String) {
    /**
     * Returns the text unchanged; nothing here encodes or checks it.
     */
    override fun toString() = value
}
