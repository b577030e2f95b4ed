/*
 * One song from the API; SongListConverter drops those with blocked set.
 */
package com.draranix.classicsmusic.bean

data class SongInfo(
    var songId: Int = 0,
    var title: String? = null,
    var cover: String? = null,
    var videoId: String? = null,
    var bzVideoId: String? = null,
    var viewCount: Long = 0,
    var blocked: Boolean = false
)
