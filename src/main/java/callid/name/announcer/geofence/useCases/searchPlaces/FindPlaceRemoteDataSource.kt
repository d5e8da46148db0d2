/*
 * Defines an asynchronous place search by URL, answered through LoadFindPlaceCallback with either
 * candidates or a throwable.
 */
package callid.name.announcer.geofence.useCases.searchPlaces

import callid.name.announcer.geofence.model.findPlace.Candidate

interface FindPlaceRemoteDataSource {
    fun getFindPlace(url: String, callback: LoadFindPlaceCallback)

    interface LoadFindPlaceCallback {
        fun onFindPlaceLoaded(places: List<Candidate>)
        fun onError(t: Throwable)
    }
}
