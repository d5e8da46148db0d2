/*
 * Converts a list of info entries element by element through InfoRawV1 in both directions, keeping
 * their order; the list defaults to empty when none is given.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.Info
import com.elnezo.cuebiqsdk.sdk2.models.InfoList

internal data class InfoListRawV1(
    val list: List<InfoRawV1> = emptyList()
) {
    fun toModel() =
        InfoList(list.map(InfoRawV1::toModel))

    companion object {
        fun fromModel(
            infoList: InfoList
        ) = InfoListRawV1(
            list = infoList.list.map(InfoRawV1::fromModel)
        )
    }
}
