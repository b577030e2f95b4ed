/*
 * Shows one singer's songs in a two-column paged grid, where pull-to-refresh and load-more both
 * fetch pages through loadSongs and pass the results to loadMoreHelper. newInstance packs the
 * singer fields into the arguments, and initData reads them back, sets the title, calls
 * autoRefresh to start the first fetch and then loads an ad into fl_ad_container. Tapping an item
 * posts a SongClickEvent on LiveEventBus. The back button posts a finish flag before popping the
 * back stack. updateBottomMargin leaves room under the list while the activity's sliding panel is
 * not hidden.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ad.core.AdConfig
import ads.AdLoadInfo
import app.ad.core.listener.AdListener
import lib.common.core.util.DimenUtils
import app.music.core.event.SongClickEvent
import app.ui.base2.BaseFragment
import app.music.core.ui.widget.LoadMoreView
import app.util.LoadMoreHelper
import app.music.core.util.SongListConverter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zzhstudio.lorveno.AdLoadHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_singer_music.*

class SingerMusicListFragment : BaseFragment() {

    // Starts at -1, but initData overwrites it with arguments?.getInt(...), which is null when the
    // fragment has no arguments. The value goes to singerSongs as it is.
    private var singerId: Int? = -1
    // Filled in initData from the arguments, then shown as the title and sent with every
    // SongClickEvent.
    private var singerName: String? = ""

    // Replaced by a new helper on each loadAd call, and kept here only so the listeners below can
    // be reached through it.
    private var adLoadHelper: AdLoadHelper? = null

    companion object {
        /**
         * The key strings written here must match the ones initData reads, or the reads fall back
         * to their defaults.
         */
        fun newInstance(
            singerId: Int,
            singerName: String?,
            coverUrl: String?,
            coverId: Int
        ): SingerMusicListFragment {
            val fragment = SingerMusicListFragment()
            val bundle = Bundle()
            bundle.putInt("singerId", singerId)
            bundle.putString("singerName", singerName)
            bundle.putString("coverUrl", coverUrl)
            bundle.putInt("coverId", coverId)
            fragment.arguments = bundle
            return fragment
        }
    }


    // Starts empty, and every page of songs arrives later through loadMoreHelper, which attach
    // links to this adapter in initView.
    private val songAdapter = SongListAdapter(arrayListOf())

    private val loadMoreHelper = LoadMoreHelper<SongInfo>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_singer_music
    }

    // Picks one ad network for placement "P60": Google when no Facebook id is configured for it,
    // Facebook otherwise. Both branches build the same auto-showing AdLoadInfo aimed at
    // fl_ad_container.
    private fun loadAd() {
        adLoadHelper = AdLoadHelper(context!!)
        val googlePlatform = AdConfig.AdPlatform.GOOGLE
        val facebookPlatform = AdConfig.AdPlatform.FACEBOOK

        // For example, an empty Facebook id takes this Google branch, and any non-empty id takes
        // the Facebook branch below.
        if (TextUtils.isEmpty(AdConfig.getAdId(facebookPlatform, "P60"))) {
            val adType = AdConfig.getAdType(googlePlatform, "P60")
            val inters = AdConfig.getAdId(googlePlatform, "P60")
            val interstitialGoogleConfig = AdLoadInfo()
            interstitialGoogleConfig.placementId = inters
            interstitialGoogleConfig.type = adType
            interstitialGoogleConfig.isAutoShow = true
            interstitialGoogleConfig.container = fl_ad_container
            adLoadHelper?.loadGoogleAd(interstitialGoogleConfig, object : AdListener {
                override fun onAdShow() {

                }

                override fun onAdClose() {

                }

                // Hides the container on failure so an empty ad slot takes no space.
                override fun onAdFailed() {
                    fl_ad_container.visibility = View.GONE
                }
            })
        } else {
            val adType = AdConfig.getAdType(facebookPlatform, "P60")
            val inters = AdConfig.getAdId(facebookPlatform, "P60")
            val interstitialGoogleConfig = AdLoadInfo()
            interstitialGoogleConfig.placementId = inters
            interstitialGoogleConfig.type = adType
            interstitialGoogleConfig.isAutoShow = true
            interstitialGoogleConfig.container = fl_ad_container
            adLoadHelper?.loadFacebookAd(interstitialGoogleConfig, object : AdListener {
                override fun onAdShow() {

                }

                override fun onAdClose() {

                }

                override fun onAdFailed() {
                    fl_ad_container.visibility = View.GONE
                }
            })
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        iv_titlebar_back.setOnClickListener {
            finishPage()
        }
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager =
            GridLayoutManager(context, 2)
        mRecyclerView.adapter = songAdapter
        songAdapter.loadMoreModule.loadMoreView = LoadMoreView()
        // loadMoreHelper tracks the page number and page size, and this listener only asks for the
        // next page through loadSongs.
        loadMoreHelper.attach(songAdapter, null, object : LoadMoreHelper.OnLoadMoreListener {
            override fun onLoadMore() {
                loadSongs()
            }
        })
        songAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    // ll_item is the only child view registered for clicks, in the adapter's init
                    // block.
                    R.id.ll_item -> {
                        // Redraws all items before the event is posted.
                        songAdapter.notifyDataSetChanged()

                        // 点击歌曲
                        LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java).post(
                            SongClickEvent(
                                songAdapter.data, position, singerName, singerId
                            )
                        )
                    }
                }
            }
        })
        // A pull first resets the helper through refresh, and the helper's callback then fetches
        // again with loadSongs.
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadMoreHelper.refresh(object : LoadMoreHelper.OnRefreshListener {
                    override fun onRefresh() {
                        loadSongs()
                    }
                })
            }
        })
    }

    override fun initData() {

        // Bundle.getInt gives 0 when the key is missing from existing arguments, and the safe call
        // gives null when there are no arguments at all.
        singerId =  arguments?.getInt("singerId")
        singerName =  arguments?.getString("singerName")

        tv_titlebar_title.text = singerName
        // Fires the refresh listener set in initView, so the first page is requested from here.
        mRefreshLayout.autoRefresh()

        loadAd()
    }

    private fun loadSongs() {
        // Each call adds a new observer tied to the fragment's lifecycle for the LiveData that
        // singerSongs returns.
        netViewModel.singerSongs(singerId, loadMoreHelper.getPage(), loadMoreHelper.getPageSize())
                .observe(this, Observer {
                    // Only code 1 counts as success. It ends the refresh with no delay and passes
                    // the converted page with its size to the helper. A null data on success
                    // throws at the !! below.
                    if (it.code == 1) {
                        mRefreshLayout.finishRefresh(0)
                        val songList = SongListConverter.convert(it.data!!)
                        loadMoreHelper.setLoadMore(songList.toMutableList(), songList.size)
                    } else {
                        // Any other code marks the load-more as failed and ends the refresh with a
                        // failure result.
                        loadMoreHelper.loadFailed()
                        mRefreshLayout.finishRefresh(false)
                    }
                })
    }

    fun finishPage() {
        // Posted before popping so listeners hear of the close while the back stack still holds
        // this fragment.
        LiveEventBus.get<Boolean>("singerMusicListFragment_finish").post(true)
        fragmentManager?.popBackStack()
    }

    fun updateBottomMargin() {
        // A null ll_pager or null layout params means the view is not ready, so the margin is left
        // alone.
        if (ll_pager?.layoutParams != null) {
            // The cast assumes the host is MainActivity. A hidden panel gives a margin of 0, and
            // any other panel state gives 60dp so the last row stays above the panel.
            if ((activity as MainActivity).getSlidingUpPanelLayout().getPanelState() === SlidingUpPanelLayout.PanelState.HIDDEN) {
                val params = mRecyclerView.layoutParams as SmartRefreshLayout.LayoutParams
                params.bottomMargin = 0
                mRecyclerView.layoutParams = params
            } else {
                val params = mRecyclerView.layoutParams as SmartRefreshLayout.LayoutParams
                params.bottomMargin = DimenUtils.dp2px(context!!, 60F)
                mRecyclerView.layoutParams = params
            }
        }
    }

    // Each item is one grid cell showing a title and a cover image. Load-more comes from
    // LoadMoreModule, which initView uses through loadMoreModule.
    inner class SongListAdapter(data: MutableList<SongInfo>) :
            BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_singer_list_2, data), LoadMoreModule {

        init {
            addChildClickViewIds(R.id.ll_item)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            holder.setText(com.hwsckaraoke.cantonesekaraoke.R.id.tv_title, item.title)

            // Crops the cover to the center and rounds it with 4dp corners. The disk cache stores
            // the transformed result, memory caching stays on, and the image cross-fades in.
            Glide.with(context).load(item.cover)
                    .apply(
                            RequestOptions().transform(
                                    com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundedCorners(
                                    DimenUtils.dp2px(
                                        holder.itemView.context, 4F
                                    )
                                )
                            ).skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    )
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(holder.getView<ImageView>(R.id.iv_cover))
        }
    }
}
