package app.crashreport.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import app.crashreport.ktx.KeyValueBuilder

val Firebase.crashlytics: FirebaseCrashlytics
    inline get() = FirebaseCrashlytics.getInstance()

/**
 * Wraps this instance in a KeyValueBuilder and runs init with it as receiver.
 */
fun FirebaseCrashlytics.configure(init: KeyValueBuilder.() -> Unit) = KeyValueBuilder(this).init()

internal const val LIBRARY_NAME: String = "fire-cls-ktx"
