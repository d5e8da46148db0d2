package callid.name.announcer.geofence.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Timeouts are in units set where the client is built, not here.
 */
private const val BASE_URL = "https://maps.googleapis.com"
private const val contentType = "Content-Type"
private const val contentTypeValue = "application/json"
private const val timeoutConnect = 30
private const val timeoutRead = 30

/** Setting that points the Places requests at another server, e.g. a local one. */
const val BASE_URL_PROPERTY = "places.base.url"

/**
 * Retrofit with Gson; timeouts in seconds. Callers pass full URLs on BASE_URL, which is swapped
 * for the BASE_URL_PROPERTY setting when one is given.
 */
fun createRemoteService(): RemoteService {
    val baseUrl = System.getProperty(BASE_URL_PROPERTY, BASE_URL)!!
    val client = OkHttpClient.Builder()
        .connectTimeout(timeoutConnect.toLong(), TimeUnit.SECONDS)
        .readTimeout(timeoutRead.toLong(), TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val url = chain.request().url().toString()
            chain.proceed(chain.request().newBuilder()
                .url(if (url.startsWith(BASE_URL)) baseUrl + url.substring(BASE_URL.length) else url)
                .header(contentType, contentTypeValue)
                .build())
        }
        .build()
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RemoteService::class.java)
}
