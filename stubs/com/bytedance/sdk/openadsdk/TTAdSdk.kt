// Stands in for the Pangle SDK: init with a TTAdConfig, and an ad native that loads splash and
// reward video ads for a non-blank code id and reports an error for a blank one.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.view.View

class TTAdConfig private constructor(val appId: String?) {
    class Builder {
        private var appId: String? = null
        fun appId(id: String) = apply { appId = id }
        /**
         * Only appId is kept; this and the other option setters drop their value, whereas Pangle's
         * builder applies them.
         */
        fun useTextureView(b: Boolean) = this
        fun appName(name: String) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowPageWhenScreenLock(b: Boolean) = this
        fun debug(b: Boolean) = this
        fun supportMultiProcess(b: Boolean) = this
        fun coppa(coppa: Int) = this
        fun setGDPR(gdpr: Int) = this
        fun build() = TTAdConfig(appId)
    }
}

object TTAdSdk {
    var config: TTAdConfig? = null
        private set

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    fun getAdManager() = TTAdManager()
}

class TTAdManager {
    fun createAdNative(context: Context) = TTAdNative(context)
}

class AdSlot private constructor(val codeId: String) {
    class Builder {
        private var codeId = ""
        fun setCodeId(id: String) = apply { codeId = id }
        fun setSplashButtonType(type: Int) = this
        fun build() = AdSlot(codeId)
    }
}

class TTAdNative(private val context: Context) {
    interface SplashAdListener {
        fun onError(code: Int, message: String?)
        fun onSplashAdLoad(ad: TTSplashAd)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
    }

    fun loadSplashAd(slot: AdSlot, listener: SplashAdListener, timeout: Int) {
        // Answers at once on the calling thread and ignores timeout, whereas Pangle loads
        // asynchronously over the network.
        if (slot.codeId.isBlank()) listener.onError(-1, "blank code id") else listener.onSplashAdLoad(TTSplashAd(context))
    }

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) {
        if (slot.codeId.isBlank()) listener.onError(-1, "blank code id") else listener.onRewardVideoAdLoad(TTRewardVideoAd())
    }
}

/** A tap on the splash view stands for its skip button. */
class TTSplashAd(context: Context) {
    interface AdInteractionListener {
        fun onAdSkip()
        fun onAdTimeOver()
    }

    val splashView = View(context)

    fun setSplashInteractionListener(listener: AdInteractionListener) {
        splashView.setOnClickListener { listener.onAdSkip() }
    }
}

class TTRewardVideoAd
