/*
 * Runs a use case through a UseCaseScheduler: execute stores the request values and a wrapped
 * callback on the use case, then schedules its run. The wrapper sends success and error back
 * through the scheduler's notifyResponse and onError, so the scheduler decides which thread
 * delivers them.
 */
package callid.name.announcer.geofence.useCases

import callid.name.announcer.geofence.useCases.UseCase.RequestValues
import callid.name.announcer.geofence.useCases.UseCase.ResponseValue

class UseCaseHandler(private val mUseCaseScheduler: UseCaseScheduler) {

  private fun <V : UseCase.ResponseValue> notifyResponse(response: V,
                                                         useCaseCallback: UseCase.UseCaseCallback<V>) {
    mUseCaseScheduler.notifyResponse(response, useCaseCallback)
  }

  private fun <V : ResponseValue> notifyError(callback: UseCase.UseCaseCallback<V>, e: Throwable) {
    mUseCaseScheduler.onError(callback, e)
  }

  fun <T : RequestValues, R : ResponseValue> execute(
      useCase: UseCase<T, R>, values: T, callback: UseCase.UseCaseCallback<R>) {
    // Values and callback live in fields of the shared use case, so executing one instance twice
    // before its first run starts leaves both runs with the second call's settings.
    useCase.requestValues = values
    useCase.useCaseCallback = UiCallbackWrapper(callback, this)
    mUseCaseScheduler.execute(Runnable { useCase.run() })
  }

  // Hands results back through the scheduler instead of calling the callback directly
  private class UiCallbackWrapper<V : ResponseValue>(private val mCallback: UseCase.UseCaseCallback<V>, private val mUseCaseHandler: UseCaseHandler) : UseCase.UseCaseCallback<V> {

    override fun onError(t: Throwable) {
      mUseCaseHandler.notifyError(mCallback, t)
    }

    override fun onSuccess(response: V) {
      mUseCaseHandler.notifyResponse(response, mCallback)
    }

  }
}
