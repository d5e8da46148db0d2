/*
 * Defines how autocomplete predictions are fetched for a URL and reported asynchronously, as
 * either a list of predictions or a throwable.
 */
package callid.name.announcer.geofence.useCases.autoComplete

import callid.name.announcer.geofence.model.autocomplete.Prediction

interface AutoCompleteRemoteDataSource {

    fun getAutoComplete(url: String, callback: LoadAutoCompleteCallback)

    interface LoadAutoCompleteCallback {
        fun onAutoCompleteLoaded(predictions: List<Prediction>)
        fun onError(t: Throwable)
    }
}
