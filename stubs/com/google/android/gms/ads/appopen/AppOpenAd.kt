// Stands in for Google Mobile Ads' app open ad: loads for a non-blank ad unit id, reports an error
// for a blank one, and shows as a view over the activity.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor() {

    /**
     * Only adds a blank view that fills the activity, while the real ad shows full-screen ad
     * content.
     */
    fun show(activity: Activity) = activity.addContentView(View(activity), LayoutParams(-1, -1))

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(error: LoadAdError) {}
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            if (adUnitId.isBlank()) callback.onAdFailedToLoad(LoadAdError(1, "blank ad unit id")) else callback.onAdLoaded(AppOpenAd())
        }
    }
}
