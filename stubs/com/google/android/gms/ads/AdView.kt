// Stands in for Google Mobile Ads' banner: AdView loads for a non-blank ad unit id and reports an
// error for a blank one; a tap on it reports a click.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Ignores the ad size and calls back at once, while the real banner loads over the network.
     */
    fun loadAd(request: AdRequest) {
        if (adUnitId.isBlank()) {
            adListener?.onAdFailedToLoad(LoadAdError(1, "blank ad unit id"))
        } else {
            setOnClickListener { adListener?.onAdClicked() }
            adListener?.onAdLoaded()
        }
    }
}

enum class AdSize { BANNER }

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
}
