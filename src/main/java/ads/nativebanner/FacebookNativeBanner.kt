/*
 * Wraps an Audience Network NativeBannerAd behind BaseAdController so that it can be loaded, shown
 * into a container and destroyed. loadAd first asks the listener whether another load is allowed,
 * then builds a new ad and attaches an SDK listener that forwards errors, loads and clicks to the
 * AdListener, auto-showing after a load when adLoadInfo asks for it. showAd works only on an ad
 * that has loaded and is still valid: it inflates a banner layout, fills it from the ad and
 * registers clickable views. The class's own event overrides log locally and most of them send
 * Firebase Analytics events built on the shared common params.
 */
package ads.nativebanner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.zzhstudio.lorveno.R
import ads.AdLoadInfo
import ads.base.BaseAdController
import ads.listener.AdListener
import ads.tracking.AdEventTracker
import java.util.ArrayList

class FacebookNativeBanner(
    context: Context, adLoadInfo: AdLoadInfo,
    listener: AdListener
) : BaseAdController(context, adLoadInfo, listener) {

    /**
     * Replaced on every loadAd that passes the limit check and null before the first one, so
     * showAd returns early until a load has succeeded.
     */
    private var nativeBanner: NativeBannerAd? = null

    /**
     * Always returns true after logging an "is_ad_can_show" event; the limit check in loadAd asks
     * the listener's canShowAd, not this method.
     */
    override fun canShowAd(): Boolean {
        logTag()
        writeADLog(nativeBanner, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        addCommonParams(bundle)
        firebaseAnalytics.logEvent("is_ad_can_show", bundle)
        return true
    }

    override fun loadAd() {
        // the listener may refuse new loads once its limit is reached
        if (listener?.canShowAd() == false) {
            // Reports code -1 and makes no SDK call, so nativeBanner keeps whatever value it had
            // before.
            listener?.onAdLoadFailed(-1, "startLoadAd but is limit")
            return
        }
        // Overwrites any earlier instance; showAd, destroyAd and the log calls all read this
        // field.
        nativeBanner = NativeBannerAd(context, adLoadInfo.placementId)
        val nativeAdListener: NativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {}
            override fun onError(ad: Ad?, adError: AdError?) {
                // Code and message are passed on as nullable values, so both are null when the SDK
                // supplies no AdError.
                listener?.onAdLoadFailed(adError?.errorCode, adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {
                // The listener hears of the load before any auto-show, so onAdLoaded comes before
                // onAdShow.
                listener?.onAdLoaded()
                // Auto-show uses the container from adLoadInfo; if that is null the layout is
                // inflated and registered but attached nowhere, and onAdShow still fires.
                if (adLoadInfo.isAutoShow) {
                    showAd(adLoadInfo.container)
                }
            }

            override fun onAdClicked(ad: Ad?) {
                listener?.onAdClicked()
            }

            override fun onLoggingImpression(ad: Ad?) {
                // Native ad impression
            }
        }

        // The callbacks are attached through the load config builder and arrive after this call
        // returns.
        nativeBanner?.loadAd(
            nativeBanner?.buildLoadAdConfig()?.withAdListener(nativeAdListener)?.build()
        )
    }

    override fun showAd(adContainer: ViewGroup?) {
        val nativeBannerAd = nativeBanner
        // Returns without reporting onAdShow when no load has finished yet.
        if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded) {
            return
        }

        // An ad the SDK reports as invalidated is skipped too, so showing it again needs a fresh
        // loadAd.
        if (nativeBannerAd.isAdInvalidated) {
            return
        }
        // Only style 0 builds a view; for any other style nothing is bound, yet onAdShow is still
        // reported below.
        when (adLoadInfo.showStyle) {
            SHOW_STYLE_0 -> {
                bindAdView(nativeBannerAd, adContainer)
            }
            else -> {

            }
        }
        listener?.onAdShow()
    }

    private fun bindAdView(nativeBannerAd: NativeBannerAd, adContainer: ViewGroup?) {
        // Clears views registered by an earlier show before the newly inflated layout is
        // registered.
        nativeBannerAd.unregisterView()

        val adView = run {
            val inflater = LayoutInflater.from(context)
            // Inflated without a parent so that it can be added to adContainer below, which may be
            // null.
            inflater.inflate(R.layout.lorveno_facebook_native_banner_layout, null, false)
        }
        var adViewContainer: NativeAdLayout? = null
        if (adView != null) {
            adViewContainer = adView.findViewById(R.id.native_banner_ad_container)
        }

        adContainer?.addView(adView)
        val adOptionsContainer: RelativeLayout = adView.findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeBannerAd, adViewContainer)
        //ad_choices_container是一个RelativeLayout类型
        adOptionsContainer.run {
            // Clearing first keeps a single options view in the choices container.
            removeAllViews()
            addView(adOptionsView, 0)
        }
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val iconView: MediaView = adView.findViewById(R.id.native_icon_view)
        val adCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)

        adCallToAction.text = nativeBannerAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        adCallToAction.visibility =
            if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(adCallToAction)
        // Only the title and the call-to-action button take clicks; iconView is handed to the SDK
        // as the icon media view.
        nativeBannerAd.registerViewForInteraction(adView, iconView, clickableViews)
    }

    /**
     * onAdHidden is reported even when no ad was ever loaded.
     */
    override fun destroyAd() {
        nativeBanner?.destroy()
        listener?.onAdHidden()
    }

    override fun onAdLoaded() {
        logTag()
        writeADLog(nativeBanner, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        addCommonParams(bundle)
        firebaseAnalytics.logEvent("ad_facebook_native_banner_loaded", bundle)
    }

    override fun onAdLoadFailed(errorCode: Int?, errorMessage: String?) {
        logTag()
        val message = "onAdLoadError = ${errorCode}__$errorMessage"
        writeADLog(nativeBanner, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        addCommonParams(bundle)
        // Concatenating with an empty string makes null appear as the text "null"; errorCode -1 is
        // stored as "-1".
        bundle.putString("error_code", "" + errorCode)
        bundle.putString("error_msg", "" + errorMessage)
        firebaseAnalytics.logEvent("ad_facebook_native_banner_failed", bundle)
    }

    override fun onAdClicked() {
        logTag()
        writeADLog(nativeBanner, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        addCommonParams(bundle)
        firebaseAnalytics.logEvent("ad_facebook_native_banner_click", bundle)
        // Clicks alone are also counted in AdEventTracker.
        AdEventTracker.recordAdClick()
    }

    override fun onAdShow() {
        logTag()
        writeADLog(nativeBanner, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        addCommonParams(bundle)
        firebaseAnalytics.logEvent("ad_facebook_native_banner_show", bundle)
    }

    /**
     * Hidden and close events are only written to the local log, with no Firebase event.
     */
    override fun onAdHidden() {
        logTag()
        writeADLog(nativeBanner, adLoadInfo)
    }

    override fun onAdClose() {
        logTag()
        writeADLog(nativeBanner, adLoadInfo)
    }

    companion object {
        const val SHOW_STYLE_0 = 0

        fun create(
            context: Context, adLoadInfo: AdLoadInfo,
            listener: AdListener
        ): FacebookNativeBanner {
            return FacebookNativeBanner(context, adLoadInfo, listener)
        }
    }

}
