/*
 * Opens the recommend and hot tabs alone in a plain AppCompatActivity against a local ApiServer,
 * and checks their rows and the SongClickEvent a tap posts. open hosts the fragment, waits for row
 * 3 to be bound, checks the 11 items and stores the list for row, text and tap, so it must run
 * before them. A refresh against a dead port must leave the rows in place.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.music.core.event.SongClickEvent
import app.music.core.util.SongListConverter
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.ui.view.RefreshLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SongTabsTest {
    private val server = ApiServer().apply { start(); System.setProperty("api.base.url", baseUrl) }
    private lateinit var list: RecyclerView

    @After
    fun tearDown() = server.stop().also { System.clearProperty("api.base.url") }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Advances the paused main looper 50 ms per round until done holds or 10 s pass, without
        // failing on timeout.
        while (!done() && System.currentTimeMillis() < deadline) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun open(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow creates the fragment's view at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().findViewById(R.id.mRecyclerView)
        await { list.findViewHolderForAdapterPosition(3) != null }
        assertEquals(11, list.adapter!!.itemCount)
        return fragment.requireView()
    }

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    private fun tap(position: Int): SongClickEvent {
        var event: SongClickEvent? = null
        // Subscribed before the click so the posted event is caught; the !! below fails when the
        // tap posts nothing.
        LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java).observeForever { event = it }
        row(position).performClick()
        return event!!
    }

    @Test
    fun recommendTab() {
        open(RecommendFragment())
        // Row 0 shows rank 1, and row 1 shows its play count shortened with the 万 unit and a plays
        // suffix.
        assertEquals(listOf("Moonlit Harbour", "1", "15.2万 plays"),
            listOf(text(0, R.id.tv_title), text(0, R.id.tv_top_num), text(1, R.id.tv_play_num)))
        val event = tap(1)
        // The event carries the whole 11-song list, the tapped position and the list title.
        assertEquals(listOf(1, 11, "Hot songs"), listOf(event.position, event.list.size, event.title))
    }

    @Test
    fun hotTab() {
        open(HotTopFragment())
        // In the hot tab, row 0 shows the top icon instead of its number, while row 3 shows 4.
        assertEquals(listOf("Last Ferry Home", View.VISIBLE, View.GONE, "4"), listOf(text(0, R.id.tv_title),
            row(0).findViewById<View>(R.id.iv_top).visibility, row(0).findViewById<View>(R.id.tv_top_num).visibility, text(3, R.id.tv_top_num)))
        assertEquals("Paper Boats", tap(1).let { it.list[it.position].title })
    }

    @Test
    fun failedLoadKeepsRows() {
        val layout = open(HotTopFragment()).findViewById<RefreshLayout>(R.id.mRefreshLayout)
        // Opening and closing a ServerSocket yields a free local port, so the refresh reaches a
        // port with nothing listening.
        System.setProperty("api.base.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        layout.autoRefresh()
        // Waits for the refresh to start, then to end, before checking the rows.
        await { layout.state == RefreshState.Refreshing }
        await { layout.state == RefreshState.None }
        assertEquals(listOf(RefreshState.None, 11), listOf(layout.state, list.adapter!!.itemCount))
    }

    @Test
    fun converterDropsBlocked() {
        val songs = listOf(SongInfo(1), SongInfo(2, blocked = true), SongInfo(3))
        // Blocked songs are dropped, and the rest keep their order.
        assertEquals(listOf(1, 3), SongListConverter.convert(songs).map { it.songId })
    }
}
