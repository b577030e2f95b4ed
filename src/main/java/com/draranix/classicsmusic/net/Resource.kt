package com.draranix.classicsmusic.net

/** The API's answer: code 1 is success, any other code carries msg. */
data class Resource<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null
)
