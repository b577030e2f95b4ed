/*
 * Builds the API service for one fixed base URL together with a map of app values.
 */
package app.net

import app.core.net.RetrofitClient
import java.util.Locale

object ApiClient {
    const val BASE_URL = "http://api.service.example/"

    fun createService(): ApiService {
        // The country value is read from the default locale on each call.
        return RetrofitClient.create(
            BASE_URL, mapOf(
                "sysType" to "1",
                "appCode" to "YOUR_APP_CODE",
                "version" to "1.0.2",
                "regionCode" to Locale.getDefault().country,
            ), ApiService::class.java
        )
    }
}
