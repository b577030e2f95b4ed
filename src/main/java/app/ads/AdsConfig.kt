/*
 * Sets up the ad SDKs at application start. AdSdk is initialized first and given a click limit
 * from its config, then an activity listener is registered that loads splash and reward ads into
 * the current activity. The TT SDK is initialized last with a fixed TTAdConfig.
 */
package app.ads

import android.app.Application
import app.lorveno.AdSdk
import app.lorveno.activity.AdRouter
import app.lorveno.helper.SmartAdLoadHelper
import ads.tracking.AdEventTracker
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

object AdsConfig {
    //fb &tt
    const val FACEBOOK_1 = "P10"
    /**
     * The groups share codes value for value, so FACEBOOK_1, TT_1 and GOOGLE_1 are all "P10".
     */
    const val FACEBOOK_2 = "P20"
    const val FACEBOOK_3 = "P30"
    const val FACEBOOK_4 = "P40"
    const val FACEBOOK_5 = "P50"
    const val FACEBOOK_6 = "P60"


    //tt 通用的 广告位
    const val TT_1 = "P10"
    const val TT_2 = "P20"
    const val TT_3 = "P30"
    const val TT_4 = "P40"
    const val TT_5 = "P50"
    const val TT_6 = "P60"

    //google 广告位
    const val GOOGLE_1 = "P10"
    const val GOOGLE_2 = "P20"
    const val GOOGLE_5 = "P50"
    const val GOOGLE_6 = "P60"

    private val customDebug = true
    val debug = false

    fun init(application: Application) {
        AdSdk.let {
            it.initGDT(application)
            it.getConfig(application)?.apply {
                // The limit is turned on only when adClickLimit is positive: 5 enables a limit of
                // 5, while 0 or less disables it. This whole step is skipped when getConfig
                // returns null.
                AdEventTracker.setClickLimit(application, adClickLimit > 0, adClickLimit)
            }
            it.setDebug(debug)
        }

        // loads ads into the currently tracked activity whenever the listener fires
        AdRouter.setActivityListener(application) {
            // A new helper is created on each event, so the retry in the callback acts on the same
            // helper that started that load.
            val smartAdLoadHelper = SmartAdLoadHelper()
            // When no activity is tracked at the moment the listener fires, nothing is loaded.
            AdRouter.currentActivity()?.let { activity ->
                smartAdLoadHelper.load(
                    activity,
                    splashTtId = TT_1,
                    rewardTtId = TT_1,
                    splashGoogleId = GOOGLE_1,
                    shouldPreload = true,
                    style = 1
                ) {
                    smartAdLoadHelper.retry()
                }
            }
        }

        val ttConfig = TTAdConfig.Builder()
            .appId("YOUR_TT_APP_ID")
            .useTextureView(false)
            .appName("粤语卡拉OK")
            .titleBarTheme(1)
            .allowShowPageWhenScreenLock(true)
            .debug(false)
            .supportMultiProcess(false)
            .coppa(0)
            .setGDPR(0)
            .build()

        // tt init
        TTAdSdk.init(application, ttConfig)

    }
}
