/*
 * Counts started activities to find when the last visible activity stops, then fires the listener
 * at the next resume. It also keeps the most recently resumed activity, readable through
 * currentActivity, and clears it when that activity is destroyed.
 */
package app.lorveno.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tracks the resumed activity and tells when the app comes back from the background. */
object AdRouter {
    private var current: Activity? = null
    private var started = 0
    private var inBackground = false

    fun currentActivity(): Activity? = current

    /** [listener] runs on each return to the foreground, not at the first launch. */
    fun setActivityListener(application: Application, listener: () -> Unit) {
        // State is reset so a new registration begins as at first launch.
        current = null
        started = 0
        inBackground = false
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {
                started++
            }

            override fun onActivityResumed(activity: Activity) {
                current = activity
                // The first resume after launch finds inBackground false, so the listener does not
                // run then.
                if (inBackground) {
                    inBackground = false
                    listener()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // A stop that leaves zero started activities marks the background, except during a
                // configuration change, where the same activity starts again at once. Example:
                // when A opens B, B starts (count 2) before A stops (count 1), so no background is
                // marked.
                if (--started == 0 && !activity.isChangingConfigurations) inBackground = true
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Clearing happens only if the destroyed activity is still the current one, so a
                // newer resumed activity is kept.
                if (current === activity) current = null
            }
        })
    }
}
