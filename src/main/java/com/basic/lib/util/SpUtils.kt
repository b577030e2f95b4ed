/*
 * Stores and reads single values in one private preferences file; put applies in the background.
 */
package com.basic.lib.util

import android.content.Context

/** Values kept in the app's SharedPreferences. */
object SpUtils {

    private fun prefs(context: Context) = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)

    /**
     * Returns the stored value in whatever type it was saved, or default only when the key is
     * absent.
     */
    fun get(context: Context, key: String, default: Any): Any? = prefs(context).all[key] ?: default

    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
