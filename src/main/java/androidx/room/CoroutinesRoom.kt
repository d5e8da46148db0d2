/*
 * Runs a database callable from suspend code, choosing its coroutine context from the caller's own
 * s element or one of the database's two dispatchers.
 */
package androidx.room

import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

class CoroutinesRoom private constructor() {
    companion object {
        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            callable: Callable<R>
        ): R {
            // Already inside an open transaction: run the callable directly
            if (db.inTransaction() && db.isOpen) {
                return callable.call()
            }
            // An s element in the caller's context overrides both dispatchers, so inTransaction
            // only picks one when no such element is present.
            val transactionContext = coroutineContext[s]?.c()
            ?: if (inTransaction) {
                db.transactionDispatcher
            } else {
                db.queryDispatcher
            }

            return withContext(transactionContext) {
                callable.call()
            }
        }
    }
}
