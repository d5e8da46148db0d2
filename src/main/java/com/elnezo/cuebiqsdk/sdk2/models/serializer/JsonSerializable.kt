package com.elnezo.cuebiqsdk.sdk2.models.serializer

/**
 * A sealed-class case that names itself in JSON: subtype is the key written beside its body.
 */
interface JsonSerializable {
    /**
     * Must differ between the cases of one sealed class to tell them apart.
     */
    val subtype: String
}
