/*
 * Bridges the ad controller listener and Google Mobile Ads' banner listener to the app's
 * three-callback listener, applying the daily click limit from AdEventTracker on both paths. The
 * Facebook path hands the limit to the controller through canShowAd, while the Google path checks
 * it itself before building any view. Only the Google path records clicks here.
 */
package com.zzhstudio.lorveno

import ads.nativebanner.FacebookNativeBanner
import ads.tracking.AdEventTracker
import android.content.Context
import ads.AdLoadInfo
import app.ad.core.listener.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/** Loads a banner for [AdLoadInfo] and reports show, close and failure to an app listener. */
class AdLoadHelper(private val context: Context) {

    fun loadFacebookAd(info: AdLoadInfo, listener: AdListener) {
        FacebookNativeBanner.create(context, info, object : ads.listener.AdListener {
            // Refuses once today's clicks reach the limit; the controller decides what a refusal
            // triggers.
            override fun canShowAd() = !AdEventTracker.isLimited()
            override fun onAdLoadFailed(errorCode: Int?, errorMessage: String?) = listener.onAdFailed()
            override fun onAdShow() = listener.onAdShow()
            // Both hiding and closing reach the app as onAdClose.
            override fun onAdHidden() = listener.onAdClose()
            override fun onAdClose() = listener.onAdClose()
        }).loadAd()
    }

    fun loadGoogleAd(info: AdLoadInfo, listener: AdListener) {
        // A limited load is reported as a failure before any view is created.
        if (AdEventTracker.isLimited()) {
            listener.onAdFailed()
            return
        }
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = info.placementId ?: ""
        adView.adListener = object : com.google.android.gms.ads.AdListener() {
            // A loaded banner counts as shown to the app listener.
            override fun onAdLoaded() = listener.onAdShow()
            override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed()
            // Each click raises today's count that isLimited checks.
            override fun onAdClicked() = AdEventTracker.recordAdClick()
            override fun onAdClosed() = listener.onAdClose()
        }
        // The view is added before the request; with a null container it stays detached and still
        // loads.
        info.container?.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
