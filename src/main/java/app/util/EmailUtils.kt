package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object EmailUtils {
    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        try {
            val it = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
            it.putExtra(Intent.EXTRA_SUBJECT, subject)
            it.putExtra(Intent.EXTRA_TEXT, body)
            context.startActivity(it)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
