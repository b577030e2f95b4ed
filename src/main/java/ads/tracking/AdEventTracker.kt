/*
 * Keeps a single count tied to the time of the last click. recordAdClick stores now together with
 * today's count plus one, and todayClicks returns the stored count only when DateUtils.isSameDay
 * holds for the stored time and now, else zero. setClickLimit must run first: before it, prefs is
 * null, clicks go unstored and isLimited stays false.
 */
package ads.tracking

import android.content.Context
import android.content.SharedPreferences
import app.util.DateUtils

/**
 * Counts ad clicks per day in SharedPreferences; with the limit on, loads are refused once the
 * day's count reaches it.
 */
object AdEventTracker {
    private var prefs: SharedPreferences? = null
    private var enabled = false
    private var limit = 0

    fun setClickLimit(context: Context, enabled: Boolean, limit: Int) {
        prefs = context.getSharedPreferences("ad_event_tracker", Context.MODE_PRIVATE)
        this.enabled = enabled
        this.limit = limit
    }

    private fun todayClicks(now: Long): Int {
        val p = prefs ?: return 0
        return if (DateUtils.isSameDay(p.getLong(KEY_DAY, 0), now)) p.getInt(KEY_CLICKS, 0) else 0
    }

    fun recordAdClick() {
        val now = System.currentTimeMillis()
        prefs?.edit()?.putLong(KEY_DAY, now)?.putInt(KEY_CLICKS, todayClicks(now) + 1)?.apply()
    }

    /**
     * With limit 3, the third click of the day makes 3 >= 3 and refuses loads until the day
     * changes; with the limit on and set to 0, every load is refused.
     */
    fun isLimited(): Boolean = enabled && todayClicks(System.currentTimeMillis()) >= limit

    private const val KEY_DAY = "click_day"
    private const val KEY_CLICKS = "click_count"
}
