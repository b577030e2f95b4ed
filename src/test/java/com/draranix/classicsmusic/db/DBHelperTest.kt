/*
 * Checks DBHelper's collect rules against the LitePal database. collectSong toggles, returning
 * true when it collects and false when it uncollects, and saveSong keeps one row per videoId.
 */
package com.draranix.classicsmusic.db

import com.draranix.classicsmusic.bean.SongInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    @Test
    fun collectRules() {
        val song = SongInfo(7, "a", videoId = "v")
        assertFalse(DBHelper.isCollected(song))
        assertTrue(DBHelper.collectSong(song))
        assertTrue(DBHelper.isCollected(song))
        assertFalse(DBHelper.collectSong(song))
        assertFalse(DBHelper.isCollected(song))
        DBHelper.collectSong(song)
        DBHelper.unCollectSong(song)
        assertFalse(DBHelper.isCollected(song))
        DBHelper.saveSong(SongInfo(8, "b", videoId = "v"))
        DBHelper.saveSong(SongInfo(9, "c", videoId = "w"))
        DBHelper.saveSong(SongInfo(9, "c", videoId = "w"))
        // Two rows only: the uncollected song 7 still has a row, and saving song 8 with the same
        // videoId neither adds a row nor replaces title a. Saving song 9 twice keeps one row.
        assertEquals(listOf("a", "c"), LitePal.where("songId >= ?", "0").find(SongDB::class.java).map { it.title })
    }
}
