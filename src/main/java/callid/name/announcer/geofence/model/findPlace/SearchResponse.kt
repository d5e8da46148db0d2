/*
 * The top-level find-place reply: the candidate places plus a status string, both read by Gson.
 */
package callid.name.announcer.geofence.model.findPlace

import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @SerializedName("candidates")
    val candidates: List<Candidate>,
    @SerializedName("status")
    val status: String
)
