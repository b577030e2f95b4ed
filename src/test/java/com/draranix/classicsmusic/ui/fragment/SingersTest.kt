/*
 * Drives the singer list and a singer's song page in a real MainActivity against local HTTP
 * servers. Each test starts an ApiServer on construction. serve adds a second server with a
 * scripted reply and repoints api.base.url at it, and the tests stop those servers themselves.
 * idle polls until a condition holds, letting both the main looper and the servers' own threads
 * run. It gives up quietly after 10 s, so the following assertion reports the failure.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.music.core.event.SongClickEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.music.app.ads.FlavorConfig
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SingersTest {
    /**
     * Started when the test instance is built, so its URL is in place before any fragment loads.
     */
    private val server = ApiServer().apply { start(); System.setProperty("api.base.url", baseUrl) }

    @After
    fun tearDown() {
        server.stop()
        // songAdapter is a global flag, so it is reset for whatever runs next.
        FlavorConfig.songAdapter = false
    }

    private fun idle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // The looper only runs work it is told to; the real sleep lets the HTTP server and
            // network threads answer between rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
        }
    }

    /**
     * Each call builds a new MainActivity and adds f to fl_page on the back stack, returning once
     * f is resumed.
     */
    private fun <F : Fragment> open(f: F) = f.also {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(R.id.fl_page, f).addToBackStack(null).commit()
        idle { f.isResumed }
    }

    /**
     * Answers every path on a free local port with reply applied to the request's query,
     * serialized by Gson; the caller must stop it.
     */
    private fun serve(reply: (String) -> Any) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { x ->
            val body = Gson().toJson(reply(x.requestURI.query)).toByteArray()
            x.sendResponseHeaders(200, body.size.toLong()); x.responseBody.use { it.write(body) }
        }
        start()
        System.setProperty("api.base.url", "http://127.0.0.1:${address.port}/")
    }

    private fun Fragment.v(id: Int = R.id.mRecyclerView) = requireView().findViewById<View>(id)
    private fun data(l: View) = ((l as RecyclerView).adapter as BaseQuickAdapter<*, *>).data
    /**
     * Throws when the row at p is not laid out, so callers wait for it first.
     */
    private fun tap(l: View, p: Int) = (l as RecyclerView).findViewHolderForAdapterPosition(p)!!.itemView.performClick()
    /**
     * Collects every value later posted under key, so it must subscribe before the action that
     * posts.
     */
    private fun events(key: String) = mutableListOf<Any>().also { e -> LiveEventBus.get<Any>(key).observeForever { e += it } }

    /**
     * A 100dp-tall screen makes the four rows overflow the list, so it can scroll position 2 to
     * the top.
     */
    @Test
    @Config(qualifiers = "h100dp")
    fun singersLoadCacheLetterPanelAndTap() {
        val f = open(SingerListFragment())
        val side = f.v(R.id.mSideBarView)
        idle { data(f.v()).size == 4 && side.height > 0 }
        // Touches the side bar at 1.5/27 of its height, the middle of its second of 27 equal
        // bands.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, side.height * 1.5f / 27, 0))
        val first = { ((f.v() as RecyclerView).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
        idle { first() == 2 }
        val panel = f.v(R.id.ll_singer_container)
        assertEquals(listOf(2, View.VISIBLE), listOf(first(), panel.visibility))
        assertEquals("Betty Wan", (data(f.v(R.id.mRecyclerViewSinger)).single() as SingerListInfo).name)
        // Tapping the panel hides it.
        panel.performClick()
        idle { panel.visibility == View.GONE }
        val taps = events("on_singer_click")
        tap(f.v(), 2)
        assertEquals(listOf(View.GONE, "Betty Wan"), listOf(panel.visibility, (taps.single() as SingerListInfo).name))
        // a refresh where A shrinks to one singer moves B up to position 1
        val next = serve { Resource(1, "", linkedMapOf("A" to listOf(SingerListInfo(1, "Amy")), "B" to List(3) { SingerListInfo(it + 2, "B$it") })) }
        (f.v(R.id.mRefreshLayout) as RefreshLayout).autoRefresh()
        idle { (data(f.v())[0] as SingerListInfo).name == "Amy" }
        // The same touch now scrolls to position 1, so the bar follows the refreshed groups.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, side.height * 1.5f / 27, 0))
        idle { first() == 1 }
        assertEquals(1, first())
        next.stop(0)
        // Nothing of this test listens on port 1, so the second fragment cannot load and must show
        // the same data kept from the last load.
        System.setProperty("api.base.url", "http://127.0.0.1:1/")
        assertEquals(data(f.v()), data(open(SingerListFragment()).v()))
    }

    @Test
    fun singerPagePagesToTheEndRetriesFailedPageAndGoesBack() {
        var retries = 0
        // Page 1 returns 20 songs; page 2 fails on its first request and returns 3 songs after
        // that.
        val songs = serve { q ->
            val p2 = "page=2" in q
            if (p2 && retries++ == 0) Resource<Any>(0) else Resource(1, "", List(if (p2) 3 else 20) { SongInfo(it) })
        }
        val f = open(SingerMusicListFragment.newInstance(2, "Amy Lo", "", 0))
        val l = f.v() as RecyclerView
        idle { data(l).size == 20 }
        val more = (l.adapter as BaseQuickAdapter<*, *>).loadMoreModule
        // Scrolling to the footer at position 20 requests page 2, which fails.
        l.scrollToPosition(20)
        idle { more.loadMoreStatus == LoadMoreStatus.Fail }
        // Tapping the failed footer retries; the three-song page brings paging to its end, 23 rows
        // in all.
        tap(l, 20)
        idle { more.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(23, data(l).size)
        songs.stop(0)
        val finish = events("singerMusicListFragment_finish")
        f.v(R.id.iv_titlebar_back).performClick()
        idle { !f.isAdded }
        // Back posts true on singerMusicListFragment_finish and removes the page.
        assertEquals(listOf(true, false), listOf(finish.single(), f.isAdded))
    }

    @Test
    fun songModeLoadsFirstSingersSongs() {
        // Switches the singer list to its song mode; tapping row 0 posts a song click for singer 1
        // while the list keeps its 4 rows.
        FlavorConfig.songAdapter = true
        val l = open(SingerListFragment()).v() as RecyclerView
        idle { l.findViewHolderForAdapterPosition(0) != null }
        val taps = events("on_singer_song_click")
        tap(l, 0)
        assertEquals(listOf(1, 4), listOf((taps.single() as SongClickEvent).singerId, data(l).size))
    }
}
