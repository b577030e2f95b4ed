/*
 * Shows a ranking of hot songs that loads through a pull-to-refresh layout. initData starts an
 * automatic refresh, and the refresh listener set in initView calls observeData. That method
 * observes the list from netViewModel and feeds the converted songs into the adapter. Tapping any
 * row posts the adapter's own data list, with the tapped position and the ranking title, on the
 * song-click event bus.
 */
package com.draranix.classicsmusic.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.core.event.SongClickEvent
import app.ui.base2.BaseFragment
import app.music.core.util.SongListConverter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.ui.view.RefreshLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import lib.common.core.util.CountFormatter
import lib.common.core.util.DimenUtils

@SuppressLint("UseRequireInsteadOfGet")
class HotTopFragment : BaseFragment() {
    companion object {
        fun newInstance() = HotTopFragment()
    }
    /**
     * Only observeData fills this adapter, after a successful load. The click listener hands the
     * adapter's data list to the event directly, not a copy.
     */
    private val adapter = HotTopAdapter(ArrayList())
    override fun getLayoutId(): Int = R.layout.fragment_hot_top
    /**
     * Each refresh calls this. Code 1 replaces the whole list. Any other code calls finishRefresh(false) and
     * leaves the current rows untouched.
     */
    private fun observeData() {
        netViewModel.getHotTopList().observe(
            this, { resource ->
                if(resource.code == 1) {
                    requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(0)
                    // When the code is 1 the data must be non-null. A null here would throw after
                    // the refresh indicator has already been finished.
                    val data= resource.data!!
                    // SongListConverter turns the raw response into the SongInfo rows that the
                    // adapter binds.
                    val list= SongListConverter.convert(data)
                    adapter.setList(list)
                }else
                    requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(false)
            },
        )
    }
    override fun initData() {
        // Loading runs only through the refresh callback registered in initView, which calls
        // observeData.
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {

        // The shared title bar shows the ranking title here, and its back button is hidden.
        requireView().findViewById<TextView>(R.id.tv_titlebar_title).setText(getString(R.string.hot_top))
        val mBackView = requireView().findViewById<ImageView>(R.id.iv_titlebar_back)
        mBackView.setVisibility(View.GONE)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        // Each pull calls observeData again, which subscribes to getHotTopList with this fragment
        // as the lifecycle owner.
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                observeData()
            }
        })
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                LiveEventBus
                    .get("on_singer_song_click", SongClickEvent::class.java)
                    .post(SongClickEvent(this@HotTopFragment.adapter.data, position, getString(R.string.home_tab_top),0))
            }
        })
    }

    inner class HotTopAdapter(data: MutableList<SongInfo>) : BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_hot_top, data) {
        init {
            addChildClickViewIds(R.id.ll_item)
        }
        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            // The rank badge depends on where the row sits, so the code reads the holder's adapter
            // position rather than any field of the song.
            val position = holder.adapterPosition
            // The view count is formatted with the unit_wan string as its unit, and the
            // watch-count label follows it.
            holder.setText(R.id.tv_play_num, CountFormatter.format(item.viewCount, getString(R.string.unit_wan)) + getString(R.string.video_watch_num))
                    .setText(com.hwsckaraoke.cantonesekaraoke.R.id.tv_title, item.title)
            // Covers are center-cropped first and then rounded by 4dp converted to pixels. The
            // disk cache keeps the transformed image.
            Glide.with(context).load(item.cover).apply(RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(DimenUtils.dp2px(holder.itemView.context, 4f))).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.getView<ImageView>(R.id.iv_cover))
            // Each branch sets both iv_top and tv_top_num, because a recycled holder may still
            // show the other state from an earlier row. Positions 0 to 2 get the first, second and
            // third place images. From position 3 on, the text shows position plus one, so
            // position 3 reads 4 and position 9 reads 10.
            when (position) {
                0 -> holder.setImageResource(R.id.iv_top, R.drawable.icon_top_no1)
                        .setVisible(R.id.iv_top, true)
                        .setGone(R.id.tv_top_num, true)
                1 -> holder.setImageResource(R.id.iv_top, R.drawable.icon_top_no2)
                        .setVisible(R.id.iv_top, true)
                        .setGone(R.id.tv_top_num, true)
                2 -> holder.setImageResource(R.id.iv_top, R.drawable.icon_top_no3)
                        .setVisible(R.id.iv_top, true)
                        .setGone(R.id.tv_top_num, true)
                else -> holder.setGone(R.id.iv_top, true)
                        .setVisible(R.id.tv_top_num, true)
                        .setText(R.id.tv_top_num, (position + 1).toString())
            }
        }
    }
}
