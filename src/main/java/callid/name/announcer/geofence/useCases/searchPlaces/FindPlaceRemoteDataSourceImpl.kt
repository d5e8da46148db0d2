package callid.name.announcer.geofence.useCases.searchPlaces

import callid.name.announcer.geofence.model.findPlace.SearchResponse
import callid.name.announcer.geofence.remote.RemoteService

import m.d
import m.f_2
import m.t

class FindPlaceRemoteDataSourceImpl(private val remoteService: RemoteService) :
    FindPlaceRemoteDataSource {

    override fun getFindPlace(url: String, callback: FindPlaceRemoteDataSource.LoadFindPlaceCallback) {
        remoteService.getSearchPlacesFromApi(url).a(object : f_2<SearchResponse> {
            override fun onResponse(call: d<SearchResponse>, response: t<SearchResponse>) {
                // Success needs both a successful response and a body status of "OK"; any other
                // status goes to onError.
                if (response.e() && response.a()?.status == "OK")
                    // Status "OK" with null candidates throws here instead of reaching onError.
                    callback.onFindPlaceLoaded(response.a()?.candidates!!)
                else
                    callback.onError(Throwable("${response.d()}"))
            }

            override fun onFailure(call: d<SearchResponse>, t: Throwable) {
                callback.onError(t)
            }

        })
    }
}
