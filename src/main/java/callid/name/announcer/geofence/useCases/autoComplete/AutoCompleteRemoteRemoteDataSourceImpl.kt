package callid.name.announcer.geofence.useCases.autoComplete

import callid.name.announcer.geofence.model.autocomplete.AutoCompleteResponse
import callid.name.announcer.geofence.remote.RemoteService

import m.d
import m.f_2
import m.t

class AutoCompleteRemoteRemoteDataSourceImpl(private val remoteService: RemoteService) :
    AutoCompleteRemoteDataSource {

    override fun getAutoComplete(url: String, callback: AutoCompleteRemoteDataSource.LoadAutoCompleteCallback) {
        remoteService.getAutoCompleteLocationsFromApi(url).a(object :
            f_2<AutoCompleteResponse> {
            override fun onResponse(call: d<AutoCompleteResponse>, response: t<AutoCompleteResponse>) {
                // A successful status with a missing predictions list is reported as an error, so
                // onAutoCompleteLoaded never receives null.
                if (response.e() && response.a()?.predictions != null)
                    callback.onAutoCompleteLoaded(response.a()?.predictions!!)
                else
                    callback.onError(Throwable("${response.d()}"))
            }

            override fun onFailure(call: d<AutoCompleteResponse>, t: Throwable) {
                // Failures before any response arrives pass the original throwable through
                // unchanged.
                callback.onError(t)
            }

        })
    }
}
