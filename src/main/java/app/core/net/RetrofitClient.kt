/*
 * Builds Retrofit services that share one OkHttp client's pool and dispatcher, while each service
 * gets its own interceptor that appends fixed query parameters. Response bodies are parsed with
 * Gson.
 */
package app.core.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    // One connection pool and dispatcher for every service created here.
    private val sharedClient = OkHttpClient()

    /** Every request carries [commonParams] as query parameters; the property api.base.url, when set, replaces [baseUrl]. */
    fun <T> create(baseUrl: String, commonParams: Map<String, String>, cls: Class<T>): T {
        // newBuilder keeps the shared pool and dispatcher, but the interceptor is added to this
        // copy only, so one service's parameters never reach another's requests.
        val client = sharedClient.newBuilder()
            .addInterceptor { chain ->
                val url = chain.request().url().newBuilder()
                // addQueryParameter appends, so a name already in the request URL ends up there
                // twice.
                commonParams.forEach { (name, value) -> url.addQueryParameter(name, value) }
                chain.proceed(chain.request().newBuilder().url(url.build()).build())
            }
            .build()
        // Whichever base URL wins must end with '/', or Retrofit's builder throws.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url") ?: baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(cls)
    }
}
