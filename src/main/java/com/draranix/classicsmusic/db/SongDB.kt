/*
 * A LitePal row mirroring SongInfo plus two local-only fields.
 */
package com.draranix.classicsmusic.db

import com.draranix.classicsmusic.bean.SongInfo
import org.litepal.crud.LitePalSupport

class SongDB : LitePalSupport() {
    var songId: Int = 0
    var title: String? = null
    var cover: String? = null
    var videoId: String? = null
    var bzVideoId: String? = null
    var viewCount: Long = 0
    var blocked: Boolean = false
    var isLocalSave: Boolean = false
    var updateTime: Long = 0

    /**
     * Arguments are positional in SongInfo's constructor order; isLocalSave and updateTime are
     * dropped.
     */
    fun cloneSongInfo() = SongInfo(songId, title, cover, videoId, bzVideoId, viewCount, blocked)
}
