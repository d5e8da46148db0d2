/*
 * A coroutine context element that carries a ContinuationInterceptor, is found under its companion
 * key and is read back through c().
 */
package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class s(private val a: ContinuationInterceptor) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<s>
        get() = s

    fun c(): ContinuationInterceptor = a

    companion object b : CoroutineContext.Key<s>
}
