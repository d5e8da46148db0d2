/*
 * Declares the Retrofit GET calls for place search and autocomplete; each takes a complete request
 * URL through @Url, so no base path is prepended.
 */
package callid.name.announcer.geofence.remote

import callid.name.announcer.geofence.model.autocomplete.AutoCompleteResponse
import callid.name.announcer.geofence.model.findPlace.SearchResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteService {

  @GET
  fun getSearchPlacesFromApi(@Url url: String): Call<SearchResponse>

  @GET
  fun getAutoCompleteLocationsFromApi(@Url url: String): Call<AutoCompleteResponse>

}
