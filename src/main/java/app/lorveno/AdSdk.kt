/*
 * Holds the ad config read from the JSON asset and the debug-log switch that the ad controllers
 * check. getConfig caches what it reads, and initGDT reads the config if needed, then starts the
 * GDT SDK with its app id.
 */
package app.lorveno

import android.app.Application
import com.google.gson.Gson
import com.qq.e.comm.managers.GDTAdSdk
import java.io.IOException

object AdSdk {
    private const val CONFIG_FILE = "ad_config.json"

    class AdUnit(val id: String? = null, val type: Int = 0)

    class Config {
        var adClickLimit: Int = 0
        var appIds: Map<String, String>? = null
        var ads: Map<String, Map<String, AdUnit>>? = null
    }

    /** The config last read by [getConfig]. */
    var config: Config? = null
        private set
    var debugLog = false
        private set

    /** Reads the ad config from the assets once; null when it is absent. */
    fun getConfig(application: Application): Config? {
        // A cached config returns at once. After a failed read, config stays null, so the next
        // call opens the file again.
        config?.let { return it }
        config = try {
            // use closes the reader whether or not Gson succeeds; only an IOException, such as a
            // missing asset, is turned into null.
            application.assets.open(CONFIG_FILE).reader().use { Gson().fromJson(it, Config::class.java) }
        } catch (e: IOException) {
            null
        }
        return config
    }

    fun initGDT(application: Application) {
        // GDT starts only when the config exists and has an app id under the "GDT" key; otherwise
        // nothing happens.
        getConfig(application)?.appIds?.get("GDT")?.let { GDTAdSdk.init(application, it) }
    }

    fun setDebug(debug: Boolean) {
        debugLog = debug
    }
}
