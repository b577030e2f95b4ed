/*
 * Walks MainActivity through its tabs, the singer page opened by an event, and the now-playing
 * panel. A fresh local ApiServer runs for each test, and its URL sits in the api.base.url property
 * only while the test runs. LiveEventBus posts reach the activity through the main looper, so each
 * post is followed by idling before the result is checked.
 */
package com.draranix.classicsmusic.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import apiserver.ApiServer
import app.music.core.event.SongClickEvent
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.ui.fragment.CollectFragment
import com.draranix.classicsmusic.ui.fragment.RecommendFragment
import com.draranix.classicsmusic.ui.fragment.SingerMusicListFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = ApiServer()

    @Before
    fun startServer() {
        server.start()
        System.setProperty("api.base.url", server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("api.base.url")
    }

    @Test
    fun tabsSingerPageAndNowPlayingPanel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        // single fails unless exactly one fragment in fl_container is visible, so it also checks
        // that the other tabs are hidden.
        fun shownTab() = fragments.fragments.single { it.id == R.id.fl_container && it.isVisible }
        assertTrue(shownTab() is RecommendFragment)
        // The fourth tab button shows the collect tab.
        activity.findViewById<LinearLayout>(R.id.ll_tabs).getChildAt(3).performClick()
        assertTrue(shownTab() is CollectFragment)

        // Opening a singer adds SingerMusicListFragment into fl_page with the singer's name as its
        // title; the back button removes it again.
        LiveEventBus.get("on_singer_click", SingerListInfo::class.java).post(SingerListInfo(1, "Singer One", 2, "", 0))
        shadowOf(Looper.getMainLooper()).idle()
        val page = fragments.findFragmentById(R.id.fl_page) as SingerMusicListFragment
        assertEquals("Singer One", page.requireView().findViewById<TextView>(R.id.tv_titlebar_title).text)
        page.requireView().findViewById<View>(R.id.iv_titlebar_back).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fragments.findFragmentById(R.id.fl_page))

        val panel = activity.getSlidingUpPanelLayout()
        // The panel stays hidden until a song is posted for playing.
        assertEquals(PanelState.HIDDEN, panel.panelState)
        val song = SongInfo(501, "Panel Song", videoId = "v501")
        LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java).post(SongClickEvent(listOf(song), 0, "t", 0))
        // Robolectric draws no frames by itself: draw some, so the panel's slide runs to its end
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Ten rounds, each advancing 100 ms and drawing one frame.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.window.decorView.draw(frame)
        }
        // The posted song collapses the panel into view with its title.
        assertEquals(PanelState.COLLAPSED, panel.panelState)
        assertEquals("Panel Song", activity.findViewById<TextView>(R.id.tv_panel_title).text)
        val star = activity.findViewById<ImageView>(R.id.iv_panel_collect)
        // Each tap on the star toggles the song's collected state in DBHelper and swaps the star's
        // drawable between the light and normal icons.
        star.performClick()
        assertTrue(DBHelper.isCollected(song))
        assertEquals(R.drawable.icon_start_light, shadowOf(star.drawable).createdFromResId)
        star.performClick()
        assertFalse(DBHelper.isCollected(song))
        assertEquals(R.drawable.icon_start_normal_small, shadowOf(star.drawable).createdFromResId)
    }
}
