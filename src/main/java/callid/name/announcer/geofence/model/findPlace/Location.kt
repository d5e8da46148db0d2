/*
 * Latitude and longitude as doubles, read from the JSON keys lat and lng.
 */
package callid.name.announcer.geofence.model.findPlace

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)
