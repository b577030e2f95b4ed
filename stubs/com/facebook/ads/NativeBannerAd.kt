// Stands in for Facebook Audience Network's native banner ad: loads for a non-blank placement id,
// reports an error for a blank one, and reports clicks on the views registered for interaction.
package com.facebook.ads

import android.content.Context
import android.view.View

class NativeBannerAd(context: Context, private val placementId: String?) : Ad {
    private var listener: NativeAdListener? = null

    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set
    /**
     * These texts are fixed and set even before loading, while the real ad gives the texts of the
     * ad it loaded.
     */
    val adCallToAction: String? = "Install"
    val advertiserName: String? = "Advertiser"
    val adSocialContext: String? = "Free"
    val sponsoredTranslation: String? = "Sponsored"

    fun hasCallToAction() = !adCallToAction.isNullOrEmpty()

    fun buildLoadAdConfig() = LoadAdConfig()

    inner class LoadAdConfig {
        fun withAdListener(l: NativeAdListener) = apply { listener = l }
        fun build() = this
    }

    /**
     * Calls back at once without a network request, which the real ad makes.
     */
    fun loadAd(config: LoadAdConfig?) {
        if (placementId.isNullOrBlank()) {
            listener?.onError(this, AdError(2001, "blank placement id"))
            return
        }
        isAdLoaded = true
        listener?.onAdLoaded(this)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, clickableViews: List<View>) {
        clickableViews.forEach { it.setOnClickListener { listener?.onAdClicked(this) } }
    }

    fun unregisterView() {}

    fun destroy() {
        isAdInvalidated = true
        listener = null
    }
}

interface Ad

class AdError(val errorCode: Int, val errorMessage: String?)

interface NativeAdListener {
    fun onMediaDownloaded(ad: Ad?)
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}
