package callid.name.announcer.geofence.remote

/**
 * Timeouts are in units set where the client is built, not here.
 */
private const val BASE_URL = "https://maps.googleapis.com"
private const val contentType = "Content-Type"
private const val contentTypeValue = "application/json"
private const val timeoutConnect = 30
private const val timeoutRead = 30
