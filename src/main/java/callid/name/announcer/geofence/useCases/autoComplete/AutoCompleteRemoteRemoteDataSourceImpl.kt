/*
 * Fetches autocomplete predictions through Retrofit. enqueue runs the call off the calling thread,
 * and each Retrofit outcome is mapped onto the data source callback.
 */
package callid.name.announcer.geofence.useCases.autoComplete

import callid.name.announcer.geofence.model.autocomplete.AutoCompleteResponse
import callid.name.announcer.geofence.remote.RemoteService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AutoCompleteRemoteRemoteDataSourceImpl(private val remoteService: RemoteService) :
    AutoCompleteRemoteDataSource {

    override fun getAutoComplete(url: String, callback: AutoCompleteRemoteDataSource.LoadAutoCompleteCallback) {
        remoteService.getAutoCompleteLocationsFromApi(url).enqueue(object :
            Callback<AutoCompleteResponse> {
            override fun onResponse(call: Call<AutoCompleteResponse>, response: Response<AutoCompleteResponse>) {
                // Success needs both a 2xx status and a non-null predictions list, and an empty
                // list still counts as success. A non-2xx reply or a missing list reports the HTTP
                // status message as the error text.
                if (response.isSuccessful() && response.body()?.predictions != null)
                    callback.onAutoCompleteLoaded(response.body()?.predictions!!)
                else
                    callback.onError(Throwable("${response.message()}"))
            }

            // Network and I/O failures pass their throwable through unchanged.
            override fun onFailure(call: Call<AutoCompleteResponse>, t: Throwable) {
                callback.onError(t)
            }

        })
    }
}
