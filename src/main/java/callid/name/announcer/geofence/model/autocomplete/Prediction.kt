package callid.name.announcer.geofence.model.autocomplete

import com.google.gson.annotations.SerializedName

/**
 * One suggestion; the description is the text shown and searched for.
 */
data class Prediction(
    @SerializedName("description")
    val description: String
)
