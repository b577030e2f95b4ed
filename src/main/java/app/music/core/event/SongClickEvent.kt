package app.music.core.event

import com.draranix.classicsmusic.bean.SongInfo

/** A tapped song: the whole list it was shown in, its position, the list's title and its singer, if any. */
class SongClickEvent(val list: List<SongInfo>, val position: Int, val title: String?, val singerId: Int?)
