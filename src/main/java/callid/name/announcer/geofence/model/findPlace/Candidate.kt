/*
 * A place with address, geometry and name read from Gson JSON, plus a mutable hasGeoFence flag and
 * an id that defaults to a random UUID.
 */
package callid.name.announcer.geofence.model.findPlace

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class Candidate(
    @SerializedName("formatted_address")
    val formatted_address: String,
    @SerializedName("geometry")
    val geometry: Geometry,
    @SerializedName("name")
    val name: String,
    var hasGeoFence:Boolean = false,
    var id:String? = UUID.randomUUID().toString()
)
