/*
 * Abstracts where use cases run and where their results land; UseCaseHandler calls execute for the
 * work and notifyResponse or onError for the outcome.
 */
package callid.name.announcer.geofence.useCases

import callid.name.announcer.geofence.useCases.UseCase.ResponseValue
import callid.name.announcer.geofence.useCases.UseCase.UseCaseCallback

interface UseCaseScheduler {
  fun execute(runnable: Runnable)

  fun <V : ResponseValue> notifyResponse(response: V,
                                         useCaseCallback: UseCaseCallback<V>)

  fun <V : ResponseValue> onError(useCaseCallback: UseCaseCallback<V>, t: Throwable)
}
