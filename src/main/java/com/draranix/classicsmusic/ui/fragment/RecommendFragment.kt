/*
 * Shows a pull-to-refresh list of recommended songs and broadcasts taps on them. initData calls
 * autoRefresh on the refresh layout, each refresh calls observeSongs, and the observed result
 * either fills the adapter or ends the refresh as failed. The inner adapter binds each SongInfo to
 * a row with play count, title, rounded cover and a rank number.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.core.event.SongClickEvent
import app.ui.base2.BaseFragment
import app.music.core.util.SongListConverter
import lib.common.core.util.CountFormatter
import lib.common.core.util.DimenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_recommend.*

class RecommendFragment : BaseFragment() {

    companion object {
        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }

    // Starts empty; rows appear only once a successful response reaches setList.
    private val adapter: RecommendAdapter =
        RecommendAdapter(
            mutableListOf()
        )

    override fun getLayoutId(): Int = R.layout.fragment_recommend

    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
        tv_titlebar_title.text = getString(R.string.recommend)
        iv_titlebar_back.visibility = View.GONE

        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.adapter = adapter

        // Each pull calls recommendSongs again and adds another observer bound to this fragment's
        // lifecycle.
        mRefreshLayout.setOnRefreshListener { observeSongs() }
        // Fires only for R.id.ll_item, registered in the adapter's init block. The event carries
        // the adapter's full current list and the tapped index.
        adapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus.get(
                "on_singer_song_click",
                SongClickEvent::class.java
            )
                .post(
                    SongClickEvent(
                        adapter.data,
                        position, getString(R.string.home_tab_top), 0
                    )
                )

        }
    }

    private fun observeSongs() {
        netViewModel.recommendSongs().observe(
            this, Observer<Resource<List<SongInfo>>> { resource ->
                if (resource.code == 1) {
                    // Zero delay closes the refresh indicator at once.
                    mRefreshLayout.finishRefresh(0)
                    adapter.setList(SongListConverter.convert(resource.data!!))
                } else {
                    // Any other code ends the refresh as failed and leaves the current rows in
                    // place.
                    mRefreshLayout.finishRefresh(false)
                }
            })
    }


    override fun initData() {
        mRefreshLayout.autoRefresh()
    }

    inner class RecommendAdapter(data: MutableList<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_hot_top, data) {

        init {
            addChildClickViewIds(R.id.ll_item)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            // Drives the rank label, e.g. the third row has position 2 and shows "3".
            val position = holder.adapterPosition
            // The count is formatted with the unit_wan string, then the watch-count suffix is
            // appended.
            holder.setText(
                R.id.tv_play_num,
                CountFormatter.format(
                    item.viewCount,
                    getString(R.string.unit_wan)
                ) + getString(R.string.video_watch_num)
            )
                .setText(R.id.tv_title, item.title)

            // CenterCrop runs before RoundedCorners so the 4dp radius is applied to the cropped
            // image. RESOURCE caches the transformed result on disk.
            Glide.with(context)
                .load(item.cover)
                .apply(
                    RequestOptions().transform(CenterCrop(), RoundedCorners(DimenUtils.dp2px(holder.itemView.context, 4f)))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                )
                .into(holder.getView<ImageView>(R.id.iv_cover))

            // iv_top is hidden on every row, so all ranks show as text.
            holder.setGone(R.id.iv_top, true).setVisible(R.id.tv_top_num, true)
                .setText(R.id.tv_top_num, "${position + 1}")
        }
    }
}
