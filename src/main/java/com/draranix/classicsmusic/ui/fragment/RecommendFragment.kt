package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.core.event.SongClickEvent
import app.ui.base2.BaseFragment
import app.common.core.util.SongListConverter
import app.toolkit.android.util.CountFormatter
import app.toolkit.android.util.DimenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.jeremyliao.liveeventbus.LiveEventBus
import d.e.a.b
import d.e.a.p.r.d.e0
import d.e.a.p.r.d.l
import d.e.a.t.h_2
import kotlinx.android.synthetic.main.fragment_recommend.*

class RecommendFragment : BaseFragment() {

    companion object {
        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }

    // Created empty when the fragment is built; each successful load replaces its contents through
    // setList rather than appending.
    private val adapter: HotTopAdapter =
        HotTopAdapter(
            mutableListOf()
        )

    override fun getLayoutResId(): Int = R.layout.fragment_recommend

    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
        tv_titlebar_title.text = O(R.string.recommend)
        iv_titlebar_back.visibility = View.GONE

        mRecyclerView.layoutManager = LinearLayoutManager(s())
        mRecyclerView.adapter = adapter

        mRefreshLayout.a0 { observeSongs() }
        // Posts the whole current list with the tapped index, not just the tapped song.
        adapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus.get(
                "on_singer_song_click",
                SongClickEvent::class.java
            )
                .post(
                    SongClickEvent(
                        adapter.data,
                        position, O(R.string.home_tab_top), 0
                    )
                )

        }
    }

    // A resource code of 1 is handled as success; any other code goes to the else branch.
    private fun observeSongs() {
        netViewModel.recommendSongs().observe(
            this, Observer<Resource<List<SongInfo>>> { resource ->
                if (resource.code == 1) {
                    mRefreshLayout.x(0)
                    // The !! throws if a code-1 resource carries null data.
                    adapter.setList(SongListConverter.convert(resource.data!!))
                } else {
                    mRefreshLayout.l(false)
                }
            })
    }


    override fun autoRefresh() {
        mRefreshLayout.C()
    }

    inner class HotTopAdapter(data: MutableList<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_hot_top, data) {

        init {
            // Only taps on ll_item reach the child click listener set in initView.
            addChildClickViewIds(R.id.ll_item)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            // Used for the rank label, which is 1-based: the row at position 0 shows "1".
            val position = holder.adapterPosition
            holder.setText(
                R.id.tv_play_num,
                CountFormatter.format(
                    item.viewCount,
                    O(R.string.unit_wan)
                ) + O(R.string.video_watch_num)
            )
                .setText(R.id.tv_title, item.title)

            b.D(context)
                .q(item.cover)
                .a(
                    h_2().Y0(l(), e0(DimenUtils.dpToPx(holder.itemView.context, 4f)))
                        .Q0(false)
                        .v(d.e.a.p.p.j.d_4)
                )
                .s1(holder.getView<ImageView>(R.id.iv_cover))

            // Hides the iv_top image and shows the numeric rank for every row.
            holder.setGone(R.id.iv_top, true).setVisible(R.id.tv_top_num, true)
                .setText(R.id.tv_top_num, "${position + 1}")
        }
    }
}
