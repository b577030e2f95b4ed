/*
 * Builds the tab bar from the tabs list, each entry pairing a label string with a fragment
 * factory, and switches tab fragments in one container by hiding and showing them rather than
 * replacing them, so each tab keeps its state. LiveEventBus drives the rest: a singer click stacks
 * that singer's song list in a second container with Back support, and a song click fills the
 * sliding panel and sets its collect icon from DBHelper. Every panel state change is passed to
 * each SingerMusicListFragment so it can adjust its bottom margin.
 */
package com.draranix.classicsmusic.ui.activity

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.music.core.event.SongClickEvent
import app.ui.base2.BaseActivity
import app.ui.mine.MineFragment
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.ui.fragment.CollectFragment
import com.draranix.classicsmusic.ui.fragment.HotTopFragment
import com.draranix.classicsmusic.ui.fragment.RecommendFragment
import com.draranix.classicsmusic.ui.fragment.SingerListFragment
import com.draranix.classicsmusic.ui.fragment.SingerMusicListFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Five tabs over a bottom bar, a singer's page on the back stack above them, and a now-playing
 * panel that stays hidden until a song is tapped.
 */
class MainActivity : BaseActivity() {

    // Each label's text doubles as its fragment's tag in selectTab, so two tabs must not share a
    // label text. A factory runs only the first time its tab is chosen.
    private val tabs = listOf(
        R.string.recommend to { RecommendFragment.newInstance() },
        R.string.hot_top to { HotTopFragment.newInstance() },
        R.string.singer to { SingerListFragment.create() },
        R.string.collect to { CollectFragment.newInstance() },
        R.string.mine to { MineFragment.newInstance() }
    )

    // Null until the first song click, so the collect button does nothing before then.
    private var playingSong: SongInfo? = null

    override fun getLayoutId(): Int = R.layout.activity_main

    // Exposes the panel so other screens can read or change its state.
    fun getSlidingUpPanelLayout(): SlidingUpPanelLayout = sliding_layout

    override fun initViews() {
        // The panel starts hidden; the first song click brings it to collapsed.
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.SimplePanelSlideListener() {
            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                // Runs on every state change, including hidden to collapsed, so singer pages that
                // are already open can resize.
                supportFragmentManager.fragments.filterIsInstance<SingerMusicListFragment>()
                    .forEach { it.updateBottomMargin() }
            }
        })
        // Tab views are added in the same order as tabs, which lets selectTab find each one with
        // getChildAt(index).
        tabs.forEachIndexed { index, (label, _) ->
            val tab = TextView(this)
            tab.setText(label)
            tab.gravity = Gravity.CENTER
            tab.setTextColor(resources.getColorStateList(R.color.tab_text, theme))
            tab.setOnClickListener { selectTab(index) }
            // Zero width with weight 1 splits the bar equally among the five tabs.
            ll_tabs.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        iv_panel_collect.setOnClickListener {
            // The Boolean from DBHelper.collectSong sets the icon right after the tap.
            playingSong?.let { showCollected(DBHelper.collectSong(it)) }
        }
    }

    override fun initData() {
        // The first tab is shown before any event subscription.
        selectTab(0)
        // Each singer click adds a new page over the tabs in fl_page and puts it on the back
        // stack, so Back removes it; repeated clicks stack several pages.
        LiveEventBus.get("on_singer_click", SingerListInfo::class.java).observe(this) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_page, SingerMusicListFragment.newInstance(it.id, it.name, it.cover, it.coverId))
                .addToBackStack(null)
                .commit()
        }
        LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java).observe(this) {
            // position indexes the event's list directly, so a position outside the list throws
            // here.
            val song = it.list[it.position]
            playingSong = song
            tv_panel_title.text = song.title
            showCollected(DBHelper.isCollected(song))
            // Only a hidden panel is opened to collapsed; a collapsed or expanded panel keeps its
            // state while the title and icon change.
            if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }
    }

    private fun selectTab(index: Int) {
        // All hides and shows go into one transaction, so only the chosen tab ends up visible.
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, (label, create) ->
            ll_tabs.getChildAt(i).isSelected = i == index
            val tag = getString(label)
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
            when {
                // First visit: the factory creates the fragment and adds it under its tag.
                i == index && fragment == null -> transaction.add(R.id.fl_container, create(), tag)
                // fragment is non-null here because the branch above took the null case.
                i == index -> transaction.show(fragment!!).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                // held at STARTED while hidden, so showing it again resumes it
                fragment != null -> transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // commitNow applies the changes before returning, so a quick second tap finds the newly
        // added fragment by its tag instead of adding a duplicate.
        transaction.commitNow()
    }

    private fun showCollected(collected: Boolean) {
        // A filled icon marks a collected song and the plain one marks an uncollected song.
        iv_panel_collect.setImageResource(
            if (collected) R.drawable.icon_start_light else R.drawable.icon_start_normal_small
        )
    }
}
