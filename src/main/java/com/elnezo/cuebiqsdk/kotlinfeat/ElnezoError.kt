package com.elnezo.cuebiqsdk.kotlinfeat

/**
 * Errors the SDK reports through QTry instead of throwing.
 */
sealed class ElnezoError {

    /**
     * Wraps the caught exception; its toString shows in the SDK's log lines.
     */
    data class Generic(val exception: Exception) : ElnezoError()
}
