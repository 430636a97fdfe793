/*
 * Builds and launches store and share intents for a package. openStore first tries the market
 * scheme and, when no activity handles it, retries with the web store page for the same package
 * id.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object HelpUtils {
    fun createStoreIntent(url: String?, pkg: String?): Intent {
        // Yields the given url followed by ?id= and the package name; a null pkg becomes the text
        // null.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("%s?id=%s".format(url, pkg)))
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        return intent
    }

    fun openStore(context: Context, pkg: String?) {
        try {
            val url = "market://details"
            startActivitySafely(context, createStoreIntent(url, pkg))
        } catch (e: ActivityNotFoundException) {
            startActivitySafely(context, createStoreIntent("https://play.google.com/store/apps/details", pkg))
        }
    }

    fun startActivitySafely(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }

    fun shareApp(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.packageName)
            intent.type = "text/plain"
            startActivitySafely(context, intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
