/*
 * Forwards place-search requests to a wrapped FindPlaceRemoteDataSource and relays the candidate
 * list or error to the caller's callback, implementing the same interface it delegates to.
 */
package callid.name.announcer.geofence.repos

import android.util.Log
import callid.name.announcer.geofence.model.findPlace.Candidate
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSource

class FindPlaceRepository(private val mFindPlaceRemoteDataSource: FindPlaceRemoteDataSource) : FindPlaceRemoteDataSource {


  override fun getFindPlace(url: String, callback: FindPlaceRemoteDataSource.LoadFindPlaceCallback) {
    mFindPlaceRemoteDataSource.getFindPlace(url, object : FindPlaceRemoteDataSource.LoadFindPlaceCallback {
      override fun onError(t: Throwable) {
        // Logs only the cause, which shows as "null" when none is set; the original throwable is
        // still what reaches the callback.
        Log.d("test", t.cause.toString())
        callback.onError(t)
      }

      override fun onFindPlaceLoaded(places: List<Candidate>) {
        callback.onFindPlaceLoaded(places)
      }
    })
  }


}
