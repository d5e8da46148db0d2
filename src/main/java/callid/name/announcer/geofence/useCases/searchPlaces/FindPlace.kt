/*
 * Runs a place search as a use case by passing the request URL to the repository. On success, the
 * returned candidates are wrapped in a ResponseValue and sent to the use case callback. Every
 * failure is reported as a generic "Data not found" error. A null values argument throws at the
 * !!.
 */
package callid.name.announcer.geofence.useCases.searchPlaces

import callid.name.announcer.geofence.model.findPlace.Candidate
import callid.name.announcer.geofence.repos.FindPlaceRepository
import callid.name.announcer.geofence.useCases.UseCase

class FindPlace(private val mFindPlaceRepository: FindPlaceRepository) :
    UseCase<FindPlace.RequestValues, FindPlace.ResponseValue>() {

    override fun executeUseCase(values: RequestValues?) {
        mFindPlaceRepository.getFindPlace(values?.url!!, object : FindPlaceRemoteDataSource.LoadFindPlaceCallback {
            override fun onFindPlaceLoaded(places: List<Candidate>) {
                val responseValue = ResponseValue(places)
                useCaseCallback?.onSuccess(responseValue)
            }

            override fun onError(t: Throwable) {
                // The original throwable is replaced, so callers cannot tell a network failure
                // from a bad status.
                useCaseCallback?.onError(Throwable("Data not found"))
            }
        })
    }


    class RequestValues(val url: String) : UseCase.RequestValues
    class ResponseValue(val places: List<Candidate>) : UseCase.ResponseValue
}
