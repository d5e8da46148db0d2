/*
 * Stored form of one info entry: toModel and fromModel convert its category and metadata
 * separately, through CategoryRawV1 and MetadataRawV1, so each part's own mapping rules apply
 * unchanged.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.Info

internal data class InfoRawV1(
    val category: CategoryRawV1,
    val metadata: MetadataRawV1
) {
    fun toModel() =
        Info(
            category = category.toModel(),
            metadata = metadata.toModel()
        )

    companion object {
        fun fromModel(info: Info) =
            InfoRawV1(
                category = CategoryRawV1.fromModel(info.category),
                metadata = MetadataRawV1.fromModel(info.metadata)
            )
    }
}
