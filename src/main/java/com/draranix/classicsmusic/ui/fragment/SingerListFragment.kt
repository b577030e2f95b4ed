/*
 * Shows singers grouped under index keys, with a letter side bar that jumps the list to a group
 * and fades in an overlay listing that group's singers. On start it shows the last cached singer
 * list, then auto-refreshes; each successful fetch is cached and indexed into key-to-position maps
 * that drive side bar jumps and the side bar highlight while scrolling. When
 * FlavorConfig.useSongAdapter() is true the main list instead pages the songs of the first fetched
 * singer through LoadMoreHelper and loadSongs. Taps on singers or songs are posted on LiveEventBus
 * channels.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.core.util.DimenUtils
import com.basic.lib.util.SpUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.draranix.classicsmusic.ui.view.SideBarView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.music.app.ads.FlavorConfig
import com.music.app.ads.FlavorLayoutHelper
import app.music.core.event.SongClickEvent
import app.ui.base2.BaseFragment
import app.util.LoadMoreHelper
import app.music.core.util.SongListConverter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.android.synthetic.main.fragment_singer_list.*

class SingerListFragment : BaseFragment() {

    companion object {
        fun create(): SingerListFragment {
            return SingerListFragment()
        }
    }

    // True from the moment the overlay starts fading in; it turns false as soon as hiding begins,
    // before the fade-out ends.
    var isLetterSingerShow = false
        private set

    // Group key to the flat position of that group's first singer in the main list.
    private val indexMap = HashMap<String, Int>()
    // Inverse of indexMap, looked up by the scroll listener to highlight the side bar letter.
    private val indexMapRev = HashMap<Int, String>()

    // Last fetched grouped data, in server order; selectLetter reads a group's singers from it.
    private var dataMap = linkedMapOf<String, List<SingerListInfo>>()
    // Singer name to flat position in the main list; a repeated name keeps its last position.
    private var singerIndexMap = linkedMapOf<String, Int>()

    // Singer whose songs are paged in song mode; stays -1 until a singer list with a non-empty
    // group arrives.
    private var currentSingerId = -1

    private var adapter = SingerListAdapter(arrayListOf())

    private var singerAdapter = SingerAdapter(arrayListOf())
    private val songAdapter = SongListAdapter(arrayListOf())

    // Holds the page and page size sent by loadSongs; a refresh goes through it before singers are
    // refetched.
    private val loadMoreHelper = LoadMoreHelper<SongInfo>()

    inner class SingerListAdapter(data: MutableList<SingerListInfo>) :
        BaseQuickAdapter<SingerListInfo, BaseViewHolder>(R.layout.item_singer_list, data) {
        init {
            addChildClickViewIds(R.id.ll_item)
        }

        override fun convert(holder: BaseViewHolder, item: SingerListInfo) {
            holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_count, "(${item.songCount})")
            // A nonzero coverId is loaded in preference to the cover field, so 0 is treated as
            // having no cover id.
            val cover = if (item.coverId != 0) item.coverId else item.cover
            // Crops to the view, rounds the corners by radius(), keeps the decoded result in the
            // disk cache and crossfades it in.
            Glide.with(context)
                .load(cover)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius(holder))).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.iv_cover))
        }

        // Converts 4dp to pixels using the item's own context.
        private fun radius(holder: BaseViewHolder): Int {
            return DimenUtils.dp2px(holder.itemView.context, 4f)
        }
    }

    inner class SingerAdapter(data: MutableList<SingerListInfo>) :
        BaseQuickAdapter<SingerListInfo, BaseViewHolder>(R.layout.item_singer, data) {
        init {
            // Only the name view is registered, so the overlay click listener fires for taps on
            // the name.
            addChildClickViewIds(R.id.tv_singer_name)
        }

        override fun convert(holder: BaseViewHolder, item: SingerListInfo) {
            holder.setText(R.id.tv_singer_name, item.name)
        }
    }

    // Song-mode adapter; LoadMoreModule is what lets loadMoreHelper attach paging to it.
    inner class SongListAdapter(data:  MutableList<SongInfo>)
        : BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_singer_list_2, data),
        LoadMoreModule {
        init {
            addChildClickViewIds(R.id.ll_item)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            holder.setText(com.hwsckaraoke.cantonesekaraoke.R.id.tv_title, item.title)
            Glide.with(context)
                .load(item.cover)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius(holder))).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView<ImageView>(R.id.iv_cover))
        }

        private fun radius(holder: BaseViewHolder): Int {
            return DimenUtils.dp2px(holder.itemView.context, 4f)
        }
    }


    override fun initData() {
        // Filling the list from cache first keeps the screen populated while the refresh below
        // runs.
        loadCachedSingers()
        // Triggers the refresh listener set in initView, which reaches observeSingers.
        mRefreshLayout.autoRefresh()
    }

    // Example: groups A=[x, y] and B=[z] give indexMap A=0 and B=2, singerIndexMap x=0, y=1, z=2,
    // and indexMapRev 0=A and 2=B.
    private fun handleSingerData(listResource: Resource<LinkedHashMap<String, List<SingerListInfo>>>) {
        // each refresh indexes its own data afresh
        indexMap.clear()
        indexMapRev.clear()
        singerIndexMap.clear()
        val newDataList = arrayListOf<SingerListInfo>()
        var indexSize = -1
        var letterSize = 0
        listResource.data?.let {
            for ((key, list) in it.entries) {
                if (!indexMap.containsKey(key)) {
                    indexMap[key] = letterSize
                    letterSize += list.size
                }

                newDataList.addAll(list)
                list.forEach { listInfo ->
                    listInfo.name?.let { name ->
                        singerIndexMap[name] = ++indexSize
                    }
                }
            }
        }
        // Replaces whatever loadCachedSingers put in the list.
        adapter.setList(newDataList)
        // the letter index opens once there are singers to jump to
        mSideBarView.visibility = View.VISIBLE
        // If data is null the previous dataMap is kept, though the index maps above were already
        // cleared.
        listResource.data?.let {
            dataMap = it
        }

        // An empty group starts at the same position as the next group, so only one of their two
        // keys survives in indexMapRev.
        indexMap.iterator().forEach {
            indexMapRev[it.value] = it.key
        }
    }

    // Header offsets must come from the adapter actually set on mRecyclerView, which initView
    // chooses by the same flag.
    private fun currentAdapter() : BaseQuickAdapter<*, *> {
        if (FlavorConfig.useSongAdapter()){
            return songAdapter
        }
        return adapter
    }

    // Only fills the list; no index maps are built, so the side bar stays hidden until a fetch
    // succeeds.
    private fun loadCachedSingers() {
        val cache = SpUtils.get(requireContext(), "singer_list_data", "")
        // Only a String value is parsed.
        if (cache is String) {
            Gson().fromJson<Resource<LinkedHashMap<String, List<SingerListInfo>>>?>(
                cache,
                object : TypeToken<Resource<LinkedHashMap<String, List<SingerListInfo>>>>() {}.type
            )?.let {
                // Groups are flattened in the order the cached map holds them.
                adapter.setList(it.data?.values?.flatten())
            }
        }
    }

    private fun observeSingers() {
        netViewModel.singerList().observe(this, { listResource: Resource<LinkedHashMap<String, List<SingerListInfo>>> ->
            if (FlavorConfig.useSongAdapter()){
                // In song mode the grouped list only picks singers. The first singer of the first
                // non-empty group becomes currentSingerId, and only its songs are loaded.
                if (listResource.code == 1
                    && listResource.data!!.isNotEmpty()
                ){
                    // Stops at the first non-empty group, so exactly one singer's songs are
                    // requested.
                    for ((key, list) in listResource.data!!.entries) {
                        if ( list.isNotEmpty()){
                            currentSingerId = list[0].id
                            loadSongs(currentSingerId)
                            break
                        }
                    }
                }else{
                    // A failed or empty result ends the refresh as failed and loads no songs.
                    mRefreshLayout.finishRefresh(false)
                }
                return@observe
            }

            if (listResource.code == 1) {
                mRefreshLayout.finishRefresh(0)
                // The whole Resource is stored as JSON under the key that loadCachedSingers reads
                // on the next start.
                SpUtils.put(requireContext(), "singer_list_data", Gson().toJson(listResource))
                handleSingerData(listResource)
            } else {
                mRefreshLayout.finishRefresh(false)
            }
        })
    }

    // Asks for the helper's current page; on success the converted songs and their count go to
    // loadMoreHelper.
    private fun loadSongs(singerId: Int){
        netViewModel.singerSongs(singerId, loadMoreHelper.getPage(),loadMoreHelper.getPageSize()).observe(this, { listResource: Resource<List<SongInfo>> ->
            if (listResource.code == 1) {
                mRefreshLayout.finishRefresh(0)
                val list = listResource.data!!
                val dataList = SongListConverter.convert(list)
                loadMoreHelper.setLoadMore(dataList.toList(), dataList.size)
            } else {
                // A failure is reported to the helper as well as ending the pull-to-refresh.
                loadMoreHelper.loadFailed()
                mRefreshLayout.finishRefresh(false)
            }

        })
    }

    // A null value does nothing; a key with no group still opens the overlay with its previous
    // list.
    private fun selectLetter(value: String?) {
        value?.let { v ->
            dataMap[v]?.let { singerAdapter.setList(it) }
            showSingerContainer()
        }
    }

    private fun showSingerContainer() {
        // Keeps repeated letter touches from restarting the fade-in.
        if (isLetterSingerShow) return
        isLetterSingerShow = true
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 300
        ll_singer_container.startAnimation(animation)
        ll_singer_container.visibility = View.VISIBLE
    }

    // The container is set to GONE only when the fade-out ends; the null checks tolerate the view
    // being gone by then.
    fun hideSingerContainer() {
        isLetterSingerShow = false
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 300
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                ll_singer_container?.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        ll_singer_container?.startAnimation(animation)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Both stay hidden until handleSingerData has data to index.
        mSideBarView.visibility = View.GONE
        ll_singer_container.visibility = View.GONE
        mRefreshLayout.setOnRefreshListener {
            loadMoreHelper.refresh(object : LoadMoreHelper.OnRefreshListener {
                override fun onRefresh() {
                    observeSingers()
                }
            })
        }

        // Only songAdapter is paged; each further page is fetched for currentSingerId.
        loadMoreHelper.attach(songAdapter, null, object : LoadMoreHelper.OnLoadMoreListener{
            override fun onLoadMore() {
                loadSongs(currentSingerId)
            }
        })

        // Grid mode uses two columns and 6dp side padding; clipToPadding false lets rows scroll
        // through the padding.
        val layoutManager = if (FlavorConfig.isGridMode()) {
            val gridLayoutManager = GridLayoutManager(requireContext(), 2)
            mRecyclerView.apply {
                clipToPadding = false
                val r = DimenUtils.dp2px(requireContext(), 6f)
                setPadding(r, 0, r, 0)
            }
            gridLayoutManager
        } else {
            LinearLayoutManager(requireContext())
        }
        mRecyclerView.layoutManager = layoutManager
        if (FlavorConfig.useSongAdapter()){
            mRecyclerView.adapter = songAdapter
        }else{
            mRecyclerView.adapter = adapter
        }
        mRecyclerViewSinger.adapter = singerAdapter
        if (FlavorConfig.needsLayoutHelper()) {
            FlavorLayoutHelper.applyTo(requireContext(), adapter)
        }

        mSideBarView.setOnTouchLetterChangeListener(object: SideBarView.OnTouchLetterChangeListener{
            override fun onTouchingLetterChanged(value: String) {
                // Letters with no group in indexMap are ignored.
                indexMap[value]?.let { it ->
                    // cancel the current touch gesture on the list before jumping to the letter
                    val motionEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL,
                        0f,
                        0f,
                        0
                    )
                    mRecyclerView.dispatchTouchEvent(motionEvent)
                    // Adapter positions count header views, so the header count is added to the
                    // group's data position; offset 0 puts the group at the top.
                    layoutManager.scrollToPositionWithOffset(
                        it + currentAdapter().headerLayoutCount,
                        0
                    )
                    selectLetter(value)
                }
            }

        })

        // The scroll listener is only added when FlavorConfig.showSideBarSync() returns false.
        if (!FlavorConfig.showSideBarSync()) {
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: with one header and adapter position 3 first visible, data position
                    // 2 maps to key B in the earlier example, so B is highlighted.
                    val firstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition() - currentAdapter().headerLayoutCount
                    if (indexMapRev.containsKey(firstVisibleItemPosition)) {
                        indexMapRev[firstVisibleItemPosition]?.let {
                            mSideBarView.setChooseByKey(it)
                        }
                    } else if (FlavorConfig.isGridMode()) {
                        val nextVisibleItemPosition = firstVisibleItemPosition + 1
                        if (indexMapRev.containsKey(nextVisibleItemPosition)) {
                            indexMapRev[nextVisibleItemPosition]?.let {
                                mSideBarView.setChooseByKey(it)
                            }
                        }
                    }
                }
            })
        }

        // Posts the tapped singer on the "on_singer_click" channel.
        adapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus.get("on_singer_click", SingerListInfo::class.java)
                .post(adapter.data[position])
        }
        songAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ll_item){
                // Rebinds every row before the song event is posted.
                songAdapter.notifyDataSetChanged()
                // The event carries the full loaded list, the tapped position, its title and the
                // current singer id.
                LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java)
                    .post(SongClickEvent(songAdapter.data, position, songAdapter.data[position].title, currentSingerId))
            }
        }
        // Scrolls the main list to the tapped singer's flat position, offset by headers, then
        // closes the overlay.
        singerAdapter.setOnItemChildClickListener { _, _, position ->
            singerAdapter.getItem(position).name?.let {
                singerIndexMap[it]?.let { position ->
                    layoutManager.scrollToPositionWithOffset(position + currentAdapter().headerLayoutCount, 0)
                }
            }
            hideSingerContainer()
        }

        // Tapping the container itself closes the overlay.
        ll_singer_container.setOnClickListener {
            hideSingerContainer()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_singer_list
    }
}
