/*
 * Queries the place search API through Retrofit and translates the asynchronous response into
 * FindPlaceRemoteDataSource callback calls.
 */
package callid.name.announcer.geofence.useCases.searchPlaces

import callid.name.announcer.geofence.model.findPlace.SearchResponse
import callid.name.announcer.geofence.remote.RemoteService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindPlaceRemoteDataSourceImpl(private val remoteService: RemoteService) :
    FindPlaceRemoteDataSource {

    override fun getFindPlace(url: String, callback: FindPlaceRemoteDataSource.LoadFindPlaceCallback) {
        remoteService.getSearchPlacesFromApi(url).enqueue(object : Callback<SearchResponse> {
            override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                // Success needs a 2xx status and a body whose status string equals "OK". Any other
                // body status goes to onError with the HTTP reason phrase, which for a 2xx reply
                // says nothing about that status.
                if (response.isSuccessful() && response.body()?.status == "OK")
                    callback.onFindPlaceLoaded(response.body()?.candidates!!)
                else
                    callback.onError(Throwable("${response.message()}"))
            }

            // Transport failures forward the Retrofit throwable as is.
            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                callback.onError(t)
            }

        })
    }
}
