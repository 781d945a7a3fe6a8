package org.lansaza.lib.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A random request code from 0 to 99999 keeps PendingIntents for matching intents apart, so
 * FLAG_UPDATE_CURRENT does not overwrite another one's extras. With false, every call uses code 1
 * and shares one PendingIntent per matching intent.
 */
fun Intent.createActivityPendingIntent(context: Context, randomRequestCode: Boolean = true): PendingIntent {
    return PendingIntent.getActivity(
        context, if (randomRequestCode) (Math.random() * 100000).toInt() else 1, this,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

/**
 * Parses a URL string and returns the corresponding Android Intent.
 * A string without a scheme is treated as an https URL; tel, mailto and intent links keep their
 * single-colon scheme.
 *
 * @receiver The URL string to convert into an Intent.
 * @return The corresponding Intent, or null if the URL string could not be parsed.
 */
fun String.parseUrlToIntent(): Intent? {
    val finalUrl = if (!this.contains("://") && listOf("intent:", "tel:", "mailto:").none { this.startsWith(it) }) {
        "https://$this"
    } else {
        this
    }
    return try {
        val uri = Uri.parse(finalUrl)
        // intent and android-app URIs return their parsed Intent directly; every other scheme
        // falls through to ACTION_VIEW.
        when (uri.scheme) {
            "intent" -> return Intent.parseUri(finalUrl, Intent.URI_INTENT_SCHEME)
            "tel" -> Intent(Intent.ACTION_DIAL, uri)
            "mailto" -> Intent(Intent.ACTION_SENDTO, uri)
            "android-app" -> return Intent.parseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME)
            else -> null
        } ?: Intent(Intent.ACTION_VIEW, uri)
    } catch (e: Exception) {
        // Parse failures from Uri or Intent.parseUri give null instead of throwing.
        return null
    }
}
