/*
 * Runs one splash attempt per load call: a Pangle splash through a native loader built on the
 * activity, Google's app open ad if Pangle reports an error, and, when asked, a Pangle reward
 * video preloaded alongside. The string arguments are config positions, turned into ad ids through
 * AdConfig. Each load stores a closure of its own arguments so retry can repeat it, and the
 * retried flag allows that only once per helper.
 */
package app.lorveno.helper

import android.app.Activity
import android.view.ViewGroup
import app.ad.core.AdConfig
import app.ad.core.AdConfig.AdPlatform
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows a splash over an activity: Pangle's for the TT position, else Google's app open ad for the
 * Google position; onFailed runs when neither loads.
 */
class SmartAdLoadHelper {
    /**
     * Set at the start of every load, so retry repeats the most recent call with the same activity
     * and callback.
     */
    private var lastLoad: (() -> Unit)? = null
    /**
     * Never reset, so a second retry on the same helper does nothing.
     */
    private var retried = false
    private var rewardAd: TTRewardVideoAd? = null

    fun load(
        activity: Activity, splashTtId: String, rewardTtId: String, splashGoogleId: String,
        shouldPreload: Boolean, style: Int, onFailed: () -> Unit
    ) {
        lastLoad = { load(activity, splashTtId, rewardTtId, splashGoogleId, shouldPreload, style, onFailed) }
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        // The caller's style becomes the splash button type.
        val splashSlot = AdSlot.Builder().setCodeId(adId(AdPlatform.TT, splashTtId)).setSplashButtonType(style).build()
        adNative.loadSplashAd(splashSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                // Google is tried only after a Pangle error, and onFailed runs only if Google
                // fails too.
                AppOpenAd.load(activity, adId(AdPlatform.GOOGLE, splashGoogleId), AdRequest.Builder().build(),
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        // A loaded app open ad is shown at once over the same activity.
                        override fun onAdLoaded(ad: AppOpenAd) = ad.show(activity)
                        override fun onAdFailedToLoad(error: LoadAdError) = onFailed()
                    })
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                // The splash view goes onto the activity's content root, above its layout, and is
                // removed again when the user skips or the time runs out.
                val content = activity.findViewById<ViewGroup>(android.R.id.content)
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdSkip() = content.removeView(ad.splashView)
                    override fun onAdTimeOver() = content.removeView(ad.splashView)
                })
                content.addView(ad.splashView)
            }
        }, 3000)
        // The reward preload runs whatever the splash outcome; a load error is ignored and a
        // success is kept in rewardAd.
        if (shouldPreload) {
            adNative.loadRewardVideoAd(AdSlot.Builder().setCodeId(adId(AdPlatform.TT, rewardTtId)).build(),
                object : TTAdNative.RewardVideoAdListener {
                    override fun onError(code: Int, message: String?) {}
                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                        rewardAd = ad
                    }
                })
        }
    }

    /**
     * A position missing from the config gives an empty id, so the SDK calls always receive a
     * non-null string.
     */
    private fun adId(platform: AdPlatform, position: String) = AdConfig.getAdId(platform, position) ?: ""

    /** Repeats the last load, once. */
    fun retry() {
        if (retried) return
        retried = true
        lastLoad?.invoke()
    }
}
