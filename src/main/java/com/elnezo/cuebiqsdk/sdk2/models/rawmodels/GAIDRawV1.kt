/*
 * Mirrors the GAID consent model as a stored form with two cases: one holds the ID string and an
 * enabled or disabled status, and the other holds no data. toModel and fromModel map each case and
 * each status one to one, so converting a model out and back gives an equal value.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable
import com.elnezo.cuebiqsdk.sdk2.storage.Conversion

internal sealed class GAIDRawV1 : JsonSerializable {

    object Unavailable : GAIDRawV1() {
        override val subtype: String
            get() = "unavailable"

        /**
         * Equality goes by runtime class, not identity, so any instance of this class equals the
         * singleton. hashCode also uses the class, which keeps the two consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return javaClass == other?.javaClass
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }

    data class Available(
        val gaid: String,
        val status: StatusRawV1
    ) : GAIDRawV1() {
        override val subtype: String
            get() = "available"
    }

    fun toModel() =
        when (this) {
            is Unavailable -> GAID.unavailable()
            is Available -> GAID.available(
                gaid = gaid,
                status = when (status) {
                    StatusRawV1.Enabled -> GAID.Status.Enabled
                    StatusRawV1.Disabled -> GAID.Status.Disabled
                }
            )
        }

    enum class StatusRawV1 {
        Enabled,
        Disabled
    }

    companion object {
        /**
         * Pairs toModel with fromModel as the two directions of one conversion.
         */
        val conversion =
            Conversion(GAIDRawV1::toModel, Companion::fromModel)

        fun fromModel(gaid: GAID) =
            when (gaid) {
                is GAID.Unavailable -> Unavailable
                is GAID.Available -> Available(
                    gaid = gaid.gaid,
                    status = when (gaid.status) {
                        GAID.Status.Enabled -> StatusRawV1.Enabled
                        GAID.Status.Disabled -> StatusRawV1.Disabled
                    }
                )
            }
    }
}
