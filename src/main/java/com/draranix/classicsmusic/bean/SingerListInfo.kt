/*
 * Every field has a default, so a no-argument constructor also exists.
 */
package com.draranix.classicsmusic.bean

data class SingerListInfo(
    var id: Int = 0,
    var name: String? = null,
    var songCount: Int = 0,
    var cover: String? = null,
    var coverId: Int = 0
)
