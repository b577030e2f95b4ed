/*
 * Adds an empty FrameLayout as a list header at once, then asks AdLoadHelper to load the banner
 * into it, so the header's place above the list is fixed before any ad arrives.
 */
package com.music.app.ads

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.ad.core.AdConfig
import ads.AdLoadInfo
import app.ad.core.listener.AdListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zzhstudio.lorveno.AdLoadHelper

/** Puts a banner header on a list: the Google banner of position P60, hidden when it fails. */
object FlavorLayoutHelper {

    fun applyTo(context: Context, adapter: BaseQuickAdapter<*, *>) {
        val header = FrameLayout(context)
        adapter.addHeaderView(header)
        val info = AdLoadInfo()
        // With no P60 entry in the config, the id is null, and AdLoadHelper sends an empty unit id
        // instead.
        info.placementId = AdConfig.getAdId(AdConfig.AdPlatform.GOOGLE, "P60")
        info.type = AdConfig.getAdType(AdConfig.AdPlatform.GOOGLE, "P60")
        info.isAutoShow = true
        info.container = header
        AdLoadHelper(context).loadGoogleAd(info, object : AdListener {
            override fun onAdShow() {}

            override fun onAdClose() {}

            // GONE removes the empty header's space; this also happens when the click limit
            // refuses the load, while show and close change nothing.
            override fun onAdFailed() {
                header.visibility = View.GONE
            }
        })
    }
}
