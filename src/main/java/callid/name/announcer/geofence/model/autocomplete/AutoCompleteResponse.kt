package callid.name.announcer.geofence.model.autocomplete

import com.google.gson.annotations.SerializedName

/**
 * Top-level autocomplete response: the prediction list.
 */
data class AutoCompleteResponse(
    @SerializedName("predictions")
    val predictions: List<Prediction>
)
