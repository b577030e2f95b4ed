/*
 * Filters a song list before display; filter returns a new list and leaves the input unchanged.
 */
package app.music.core.util

import com.draranix.classicsmusic.bean.SongInfo

object SongListConverter {

    /** Drops the songs marked blocked, keeping the order of the rest. */
    fun convert(list: List<SongInfo>): List<SongInfo> = list.filter { !it.blocked }
}
