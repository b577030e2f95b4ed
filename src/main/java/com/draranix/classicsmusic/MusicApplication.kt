/*
 * Starts LitePal, then the ad setup, once when the application is created.
 */
package com.draranix.classicsmusic

import android.app.Application
import app.ads.AdsConfig
import org.litepal.LitePal

class MusicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        LitePal.initialize(this)
        AdsConfig.init(this)
    }
}
