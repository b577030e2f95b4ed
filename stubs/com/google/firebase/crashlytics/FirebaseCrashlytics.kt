// Stands in for Firebase Crashlytics' FirebaseCrashlytics: keeps the custom keys it is given.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Kept only in memory, while the real class attaches custom keys to crash reports.
     */
    val customKeys = LinkedHashMap<String, Any>()

    fun setCustomKey(key: String, value: String) = set(key, value)
    fun setCustomKey(key: String, value: Boolean) = set(key, value)
    fun setCustomKey(key: String, value: Int) = set(key, value)
    fun setCustomKey(key: String, value: Long) = set(key, value)
    fun setCustomKey(key: String, value: Float) = set(key, value)
    fun setCustomKey(key: String, value: Double) = set(key, value)

    private fun set(key: String, value: Any) {
        customKeys[key] = value
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
