/*
 * The three outcomes an app-level banner load reports to its caller.
 */
package app.ad.core.listener

interface AdListener {
    fun onAdShow()
    fun onAdClose()
    fun onAdFailed()
}
