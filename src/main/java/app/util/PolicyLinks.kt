/*
 * Opens one of four policy pages whose URLs live in string resources by sending a view intent for
 * the parsed URL.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.draranix.classicsmusic.R

object PolicyLinks {

    fun openAppPolicy(context: Context) = open(context, R.string.url_app_policy)

    fun openGooglePolicy(context: Context) = open(context, R.string.url_google_policy)

    fun openYoutubePolicy(context: Context) = open(context, R.string.url_youtube_policy)

    fun openDisclaimer(context: Context) = open(context, R.string.url_disclaimer)

    private fun open(context: Context, urlId: Int) {
        // When no app handles the URL, startActivity throws ActivityNotFoundException, and nothing
        // here catches it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlId))))
    }
}
