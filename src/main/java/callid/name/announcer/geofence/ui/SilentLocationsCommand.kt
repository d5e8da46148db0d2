/*
 * Defines the closed set of outcomes handed to the UI: a load failure, place candidates, or
 * autocomplete predictions, so a when over it can cover all three without an else branch.
 */
package callid.name.announcer.geofence.ui

import callid.name.announcer.geofence.model.autocomplete.Prediction
import callid.name.announcer.geofence.model.findPlace.Candidate

sealed class SilentLocationsCommand {
  object OnErrorLoading : SilentLocationsCommand()
  data class AssignPlacesResult(
      val places: List<Candidate>
  ) : SilentLocationsCommand()
  data class AssignAutoCompleteResult(
      val predictionsList: List<Prediction>
  ) : SilentLocationsCommand()

}
