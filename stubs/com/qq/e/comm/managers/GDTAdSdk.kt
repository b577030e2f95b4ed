// Stands in for the GDT (Tencent ads) SDK's entry point: keeps the app id it was started with.
package com.qq.e.comm.managers

import android.content.Context

object GDTAdSdk {
    var appId: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appId: String) {
        // Only stores the id, while the real call starts the SDK.
        this.appId = appId
    }
}
