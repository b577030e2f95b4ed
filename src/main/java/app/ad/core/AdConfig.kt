/*
 * Looks up one ad unit by the platform's enum name and a position in AdSdk.config. A missing
 * config, platform or position gives a null id and type 0.
 */
package app.ad.core

import app.lorveno.AdSdk

/** Ad ids and types per platform and position ("P10".."P60"), from the config AdSdk read. */
object AdConfig {
    enum class AdPlatform { GOOGLE, FACEBOOK, TT }

    private fun unit(platform: AdPlatform, position: String) = AdSdk.config?.ads?.get(platform.name)?.get(position)

    fun getAdId(platform: AdPlatform, position: String): String? = unit(platform, position)?.id

    fun getAdType(platform: AdPlatform, position: String): Int = unit(platform, position)?.type ?: 0
}
