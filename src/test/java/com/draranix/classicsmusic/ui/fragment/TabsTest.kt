/*
 * Checks the collect tab's list and unstar action and the mine tab's policy links, each fragment
 * hosted in a plain AppCompatActivity built for the test instance.
 */
package com.draranix.classicsmusic.ui.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.mine.MineFragment
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.db.SongDB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()

    private fun host(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun collectListsNewestFirstAndStarRemovesRow() {
        host(CollectFragment.newInstance())
        // Rows old and new are saved locally with updateTime 1 and 2; no is not, so it stays out
        // of the list.
        for ((i, t) in listOf("old", "new", "no").withIndex())
            SongDB().apply { title = t; updateTime = i + 1L; isLocalSave = i < 2; save() }
        // Pausing and resuming makes the already shown tab load the rows saved after it was added.
        controller.pause().resume()
        val rv = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        val data = (rv.adapter as CollectFragment.CollectAdapter).data
        assertEquals(listOf("new", "old"), data.map { it.title })
        // measure(0, 0) passes UNSPECIFIED specs; the layout call then binds rows so a view holder
        // exists.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Tapping the first row's save icon removes new and shows the collect_cancel toast.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_save).performClick()
        assertEquals(listOf("old"), data.map { it.title })
        assertEquals(activity.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mineLinksOpenTheirPages() {
        host(MineFragment.newInstance())
        for ((view, url) in mapOf(R.id.tv_app_policy to R.string.url_app_policy, R.id.tv_google_policy to R.string.url_google_policy,
                R.id.tv_youtube_policy to R.string.url_youtube_policy, R.id.tv_disclaimer to R.string.url_disclaimer)) {
            activity.findViewById<View>(view).performClick()
            // nextStartedActivity hands out each started intent once, so every round reads the one
            // its own click started.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to activity.getString(url), intent.action to intent.dataString)
        }
    }
}
