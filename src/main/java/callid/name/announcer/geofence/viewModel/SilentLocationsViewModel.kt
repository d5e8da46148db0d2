/*
 * Turns place autocomplete and place search requests into commands for the UI. Each public method
 * hands a use case and its request to the injected UseCaseHandler, and the callback writes the
 * outcome into mSilentLocationsCommand. A success carries the prediction list or the place list.
 * Any error from either use case becomes the same OnErrorLoading command, so the observer cannot
 * tell which request failed.
 */
package callid.name.announcer.geofence.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import callid.name.announcer.geofence.ui.Event
import callid.name.announcer.geofence.ui.SilentLocationsCommand
import callid.name.announcer.geofence.useCases.UseCase
import callid.name.announcer.geofence.useCases.UseCaseHandler
import callid.name.announcer.geofence.useCases.autoComplete.AutoComplete
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlace

class SilentLocationsViewModel(
    private val mUseCaseHandler: UseCaseHandler,
    private val mFindPlace: FindPlace,
    private val mAutoComplete: AutoComplete
) : ViewModel() {

    /**
     * Both searches share this one stream, so the observer sees results in the order the callbacks
     * arrive, not the order the calls were made.
     */
    var mSilentLocationsCommand = MutableLiveData<Event<SilentLocationsCommand>>()

    /**
     * The url is passed unchanged as the autocomplete request, and the result comes back through
     * the callback, not as a return value.
     */
    fun doAutoCompletePlace(url: String) {

        mUseCaseHandler.execute(mAutoComplete,
            AutoComplete.RequestValues(url),
            callback = object : UseCase.UseCaseCallback<AutoComplete.ResponseValue> {
                override fun onSuccess(response: AutoComplete.ResponseValue) {
                    mSilentLocationsCommand.value =
                        Event(SilentLocationsCommand.AssignAutoCompleteResult(response.predictionsList))
                }

                override fun onError(t: Throwable) {
                    mSilentLocationsCommand.value = Event(SilentLocationsCommand.OnErrorLoading)
                }
            })
    }

    /**
     * This works like doAutoCompletePlace, but the success result is a list of places rather than
     * predictions.
     */
    fun doSearchForPlace(url: String) {

        mUseCaseHandler.execute(mFindPlace,
            FindPlace.RequestValues(url),
            callback = object : UseCase.UseCaseCallback<FindPlace.ResponseValue> {
                override fun onSuccess(response: FindPlace.ResponseValue) {
                    mSilentLocationsCommand.value =
                        Event(SilentLocationsCommand.AssignPlacesResult(response.places))
                }

                override fun onError(t: Throwable) {
                    mSilentLocationsCommand.value = Event(SilentLocationsCommand.OnErrorLoading)
                }
            })

    }
}
