/*
 * Passes autocomplete requests through to another AutoCompleteRemoteDataSource, relaying its
 * prediction list or error to the caller's callback unchanged. Because it implements the same
 * interface it wraps, it can stand wherever a data source is expected.
 */
package callid.name.announcer.geofence.repos

import callid.name.announcer.geofence.model.autocomplete.Prediction
import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource

class AutoCompleteRepository(private val remoteDataSource: AutoCompleteRemoteDataSource) :
        AutoCompleteRemoteDataSource {
  override fun getAutoComplete(url: String, callback: AutoCompleteRemoteDataSource.LoadAutoCompleteCallback) {
    remoteDataSource.getAutoComplete(url, object : AutoCompleteRemoteDataSource.LoadAutoCompleteCallback {
      override fun onAutoCompleteLoaded(predictions: List<Prediction>) {
        callback.onAutoCompleteLoaded(predictions)
      }

      override fun onError(t: Throwable) {
        callback.onError(t)
      }
    })
  }
}
