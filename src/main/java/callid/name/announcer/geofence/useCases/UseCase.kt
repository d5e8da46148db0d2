/*
 * Base for use cases whose inputs and callback are set as properties; run passes the stored
 * request values, possibly null, to executeUseCase, which reports through useCaseCallback.
 */
package callid.name.announcer.geofence.useCases

abstract class UseCase<Q : UseCase.RequestValues, P : UseCase.ResponseValue> {

  var requestValues: Q? = null

  var useCaseCallback: UseCaseCallback<P>? = null

  internal fun run() = executeUseCase(requestValues)

  protected abstract fun executeUseCase(values: Q?)

  interface RequestValues

  interface ResponseValue

  interface UseCaseCallback<R> {
    fun onSuccess(response: R)

    fun onError(t: Throwable)
  }
}
