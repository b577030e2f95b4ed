/*
 * All four switches start false and are plain settable vars; each getter reads its switch when
 * called, so later changes take effect.
 */
package com.music.app.ads

/** What the singers tab looks like in this build: the singer-list flavor (switches settable for the song-mode flavor). */
object FlavorConfig {
    var songAdapter = false
    var gridMode = false
    var layoutHelper = false
    var sideBarSync = false

    fun useSongAdapter() = songAdapter

    fun isGridMode() = gridMode

    fun needsLayoutHelper() = layoutHelper

    fun showSideBarSync() = sideBarSync
}
