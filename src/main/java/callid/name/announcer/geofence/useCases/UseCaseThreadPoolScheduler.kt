package callid.name.announcer.geofence.useCases

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs use cases on a small thread pool and hands their results to the main thread.
 */
class UseCaseThreadPoolScheduler : UseCaseScheduler {

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * With 2 core threads, a queue of 2 and at most 4 threads, 6 tasks can be in flight. A 7th is
     * rejected with RejectedExecutionException, and the extra threads end after 30 s idle.
     */
    private val mThreadPoolExecutor = ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, TIMEOUT.toLong(),
        TimeUnit.SECONDS, ArrayBlockingQueue(POOL_SIZE))

    override fun execute(runnable: Runnable) {
        mThreadPoolExecutor.execute(runnable)
    }

    override fun <V : UseCase.ResponseValue> notifyResponse(response: V,
                                                            useCaseCallback: UseCase.UseCaseCallback<V>) {
        // Callbacks run later on the main thread, not on the pool thread.
        mHandler.post { useCaseCallback.onSuccess(response) }
    }

    override fun <V : UseCase.ResponseValue> onError(useCaseCallback: UseCase.UseCaseCallback<V>, t: Throwable) {
        mHandler.post { useCaseCallback.onError(t) }
    }

    companion object {
        private const val POOL_SIZE = 2
        private const val MAX_POOL_SIZE = 4
        private const val TIMEOUT = 30
    }
}
