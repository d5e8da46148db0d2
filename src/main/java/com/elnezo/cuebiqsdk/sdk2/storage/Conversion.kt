package com.elnezo.cuebiqsdk.sdk2.storage

/**
 * The two mappings between a stored raw form and its model.
 */
class Conversion<Raw, Model>(
    val toModel: (Raw) -> Model,
    val fromModel: (Model) -> Raw
)
