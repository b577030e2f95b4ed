package app.crashreport.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import d.k.d.c0.b
import app.crashreport.ktx.c

val b.crashlytics: FirebaseCrashlytics
    inline get() = FirebaseCrashlytics.getInstance()

/**
 * Wraps this instance in a c and runs init with it as receiver.
 */
fun FirebaseCrashlytics.configure(init: c.() -> Unit) = c(this).init()

internal const val LIBRARY_NAME: String = "fire-cls-ktx"
