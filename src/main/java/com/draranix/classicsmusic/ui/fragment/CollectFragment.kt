/*
 * Shows the songs saved locally as collected, in a list read from the LitePal database each time
 * the fragment resumes. The adapter starts empty and onResume fills it, while initView wires up
 * the RecyclerView and the row click handling. Tapping a row converts every listed SongDB into a
 * SongInfo and posts the whole list, with the tapped position, on the song-click event bus.
 * Tapping the star passes the song to DBHelper.collectSong and drops the row when that call
 * returns false.
 */
package com.draranix.classicsmusic.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.music.core.event.SongClickEvent
import app.ui.base2.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.db.SongDB
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.common.core.toast.ToastUtils
import org.litepal.LitePal

@SuppressLint("UseRequireInsteadOfGet")
class CollectFragment: BaseFragment() {

    companion object {
        fun newInstance() = CollectFragment()
    }
    /**
     * Shared by onResume, which replaces its contents, and by the click listener, which reads rows
     * from adapter.data and removes them.
     */
    private var adapter= CollectAdapter(ArrayList())
    override fun initData() {

    }
    override fun getLayoutId(): Int = R.layout.fragment_collect

    override fun onResume() {
        super.onResume()
        // Only rows with isLocalSave stored as "1" are listed, most recently updated first. The
        // query runs again on every onResume call, so songs collected elsewhere show up on return.
        val list = LitePal.where("isLocalSave = ?", "1")
            .order("updateTime desc")
            .find(SongDB::class.java)
        adapter.setList(list)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false);
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                baseAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.ll_item -> {
                        // The event carries SongInfo copies of all rows, so the receiver gets the
                        // full collected list and uses position to pick the tapped song within it.
                        val list= ArrayList<SongInfo>()
                        for(song in adapter.data)
                            list.add(song.cloneSongInfo())
                        LiveEventBus
                            .get("on_singer_song_click", SongClickEvent::class.java)
                            .post(SongClickEvent(list, position, getString(R.string.collect),0))
                    }
                    R.id.iv_save -> {
                        // The returned flag becomes the row's new isLocalSave value, and false
                        // means the song is no longer collected.
                        val isCollect = DBHelper.collectSong(adapter.data.get(position).cloneSongInfo())
                        adapter.data.get(position).isLocalSave = isCollect
                        if(!isCollect) {
                            // Removing the row from the backing list before notifyItemRemoved
                            // keeps the adapter's data and its item count in step.
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)
                            context?.let { ToastUtils.show(it, getString(R.string.collect_cancel)) }
                        }
                    }
                }
            }
        })
    }
    @SuppressLint("ResourceAsColor")
    inner class CollectAdapter(data: MutableList<SongDB>): BaseQuickAdapter<SongDB, BaseViewHolder>(R.layout.item_save_song_list, data) {
        private var unSelectorColor = Color.parseColor("#FFFFFF")
        init {
            addChildClickViewIds(R.id.ll_item, R.id.iv_save)
        }
        override fun convert(holder: BaseViewHolder, item: SongDB) {
            holder.setText(R.id.tv_song_name, item.title)
            holder.setTextColor(R.id.tv_song_name, unSelectorColor)
                .setImageResource(R.id.iv_playing, R.drawable.icon_music_play)
            // The star icon follows isLocalSave: the lit star for collected songs, and the small
            // normal star otherwise.
            if(item.isLocalSave)
                holder.setImageResource(R.id.iv_save,  R.drawable.icon_start_light)
            else
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_normal_small)
        }

    }

}
