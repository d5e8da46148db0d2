/*
 * Runs an autocomplete lookup as a use case. executeUseCase hands the request URL to the
 * repository. On success, the returned predictions are wrapped in a ResponseValue and passed to
 * the use case callback. On failure, every error becomes the same "Data not found" throwable and
 * the original cause is dropped. A null values argument throws at the !! before any request
 * starts.
 */
package callid.name.announcer.geofence.useCases.autoComplete

import callid.name.announcer.geofence.model.autocomplete.Prediction
import callid.name.announcer.geofence.repos.AutoCompleteRepository
import callid.name.announcer.geofence.useCases.UseCase

class AutoComplete(private val mAutoCompleteRepository: AutoCompleteRepository) :
    UseCase<AutoComplete.RequestValues, AutoComplete.ResponseValue>() {

    override fun executeUseCase(values: RequestValues?) {
        mAutoCompleteRepository.getAutoComplete(values?.url!!, object : AutoCompleteRemoteDataSource.LoadAutoCompleteCallback {
            override fun onAutoCompleteLoaded(predictions: List<Prediction>) {
                val responseValue = AutoComplete.ResponseValue(predictions)
                // The safe call means results are silently discarded when no useCaseCallback has
                // been set.
                useCaseCallback?.onSuccess(responseValue)
            }

            override fun onError(t: Throwable) {
                useCaseCallback?.onError(Throwable("Data not found"))
            }
        })
    }


    class RequestValues(val url: String) : UseCase.RequestValues
    class ResponseValue(predictionsList: List<Prediction>) : UseCase.ResponseValue {
        val predictionsList: List<Prediction> = predictionsList
    }

}
