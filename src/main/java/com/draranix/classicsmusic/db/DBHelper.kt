/*
 * Stores SongInfo values as SongDB rows through LitePal and reads them back. The collect, check
 * and uncollect methods find the first row whose songId matches and use its isLocalSave flag as
 * the collected state. saveSong matches on videoId instead and only inserts rows. No state is kept
 * in this object between calls; every method queries the database again.
 */
package com.draranix.classicsmusic.db

import com.draranix.classicsmusic.bean.SongInfo
import org.litepal.LitePal

object DBHelper {

    /**
     * If no row matches, a new one is saved as collected and true is returned. Otherwise
     * isLocalSave is flipped, so two calls on the same stored song collect and then uncollect it,
     * and the new flag is returned.
     */
    fun collectSong(songInfo: SongInfo): Boolean {
        var songDB =
            LitePal.where("songId = ?", "" + songInfo.songId).findFirst(SongDB::class.java)
        if (songDB == null) {
            songDB = SongDB()
            songDB!!.songId = songInfo.songId
            songDB!!.cover = songInfo.cover
            songDB!!.blocked = songInfo.blocked
            songDB!!.videoId = songInfo.videoId
            songDB!!.bzVideoId = songInfo.bzVideoId
            songDB!!.title = songInfo.title
            songDB!!.viewCount = songInfo.viewCount
            songDB!!.isLocalSave = true
            songDB!!.updateTime = System.currentTimeMillis()
            songDB!!.save()
            return true
        } else {
            songDB?.isLocalSave = !songDB?.isLocalSave!!
            songDB!!.save()
            return songDB?.isLocalSave!! ?: false
        }
    }

    /**
     * Returns false when no row matches songId, and otherwise returns the stored isLocalSave flag.
     */
    fun isCollected(songInfo: SongInfo): Boolean {
        var songDB =
            LitePal.where("songId = ?", "" + songInfo.songId).findFirst(SongDB::class.java)
        if (songDB == null) {
            return false
        } else {
            return songDB?.isLocalSave!!
        }
    }

    /**
     * Does nothing when a row with this videoId exists. A new row gets neither a songId nor an
     * isLocalSave value here.
     */
    fun saveSong(songInfo: SongInfo) {
        var songDB =
            LitePal.where("videoId = ?", songInfo.videoId).findFirst(SongDB::class.java)
        if (songDB == null) {
            songDB = SongDB()
            songDB!!.cover = songInfo.cover
            songDB!!.blocked = songInfo.blocked
            songDB!!.videoId = songInfo.videoId
            songDB!!.bzVideoId = songInfo.bzVideoId
            songDB!!.title = songInfo.title
            songDB!!.viewCount = songInfo.viewCount
            songDB!!.updateTime = System.currentTimeMillis()
            songDB!!.save()
        }
    }

    /**
     * Only clears the flag on an existing row and never creates one, unlike collectSong.
     */
    fun unCollectSong(songInfo: SongInfo) {
        var songDB =
            LitePal.where("songId = ?", "" + songInfo.songId).findFirst(
                SongDB::class.java
            )
        if (songDB != null) {
            songDB?.isLocalSave = false
            songDB!!.save()
        }
    }
}
