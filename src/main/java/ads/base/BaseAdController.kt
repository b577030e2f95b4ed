/*
 * Supplies the shared state of every ad controller (its context, load info and the caller's
 * listener) plus a wrapped [listener] that subclasses call from their SDK callbacks to report each
 * stage. Subclasses implement loadAd, showAd and destroyAd. Logging happens only while
 * AdSdk.debugLog is on, and addCommonParams writes the same three keys into any analytics Bundle.
 */
package ads.base

import ads.AdLoadInfo
import ads.listener.AdListener
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import app.lorveno.AdSdk

/**
 * Base of the ad controllers, which report each stage themselves (their AdListener overrides):
 * [listener] passes every callback to the controller first, then to the listener it was given.
 */
abstract class BaseAdController(
    protected val context: Context, protected val adLoadInfo: AdLoadInfo,
    private val adListener: AdListener
) : AdListener {

    protected val listener: AdListener? = run {
        // The controller is captured here because inside the object expression below, this would
        // mean the anonymous listener, and each forward would call itself forever.
        val own: AdListener = this
        object : AdListener {
            /**
             * Both must agree, and && skips the outside listener's check once the controller
             * refuses.
             */
            override fun canShowAd() = own.canShowAd() && adListener.canShowAd()
            override fun onAdLoaded() { own.onAdLoaded(); adListener.onAdLoaded() }
            override fun onAdShow() { own.onAdShow(); adListener.onAdShow() }
            override fun onAdClicked() { own.onAdClicked(); adListener.onAdClicked() }
            override fun onAdHidden() { own.onAdHidden(); adListener.onAdHidden() }
            override fun onAdClose() { own.onAdClose(); adListener.onAdClose() }
            override fun onAdLoadFailed(errorCode: Int?, errorMessage: String?) {
                own.onAdLoadFailed(errorCode, errorMessage)
                adListener.onAdLoadFailed(errorCode, errorMessage)
            }
        }
    }

    abstract fun loadAd()

    abstract fun showAd(adContainer: ViewGroup?)

    abstract fun destroyAd()

    /** Logs the controller and the method that called this. */
    protected fun logTag() {
        // Frame 0 of the new Throwable's stack trace is logTag itself, so frame 1 is the method
        // that called it.
        if (AdSdk.debugLog) Log.d(TAG, "${javaClass.simpleName}.${Throwable().stackTrace[1].methodName}")
    }

    protected fun writeADLog(ad: Any?, info: AdLoadInfo) {
        if (AdSdk.debugLog) Log.d(TAG, "${javaClass.simpleName} ad=$ad id=${info.placementId} type=${info.type}")
    }

    /** Tags an analytics event with the controller, placement and ad type. */
    protected fun addCommonParams(bundle: Bundle) {
        // Keys are fixed strings, so events from every controller can be grouped by the same three
        // fields.
        bundle.putString("ad_controller", javaClass.simpleName)
        bundle.putString("placement_id", adLoadInfo.placementId)
        bundle.putInt("ad_type", adLoadInfo.type)
    }

    private companion object {
        const val TAG = "AdController"
    }
}
