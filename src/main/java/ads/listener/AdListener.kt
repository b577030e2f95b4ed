/*
 * Every method has a default, so an implementer overrides only the stages it needs, and loads are
 * allowed unless canShowAd is overridden.
 */
package ads.listener

/**
 * Stages an ad controller reports. canShowAd is asked before each load; false refuses it.
 */
interface AdListener {
    fun canShowAd(): Boolean = true
    fun onAdLoaded() {}
    fun onAdLoadFailed(errorCode: Int?, errorMessage: String?) {}
    fun onAdShow() {}
    fun onAdClicked() {}
    fun onAdHidden() {}
    fun onAdClose() {}
}
