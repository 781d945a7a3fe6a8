/*
 * Wraps an intent in an immutable PendingIntent that starts an activity.
 */
package org.lansaza.lib.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Random codes span 0 to 99999, making it unlikely that FLAG_UPDATE_CURRENT replaces an earlier
 * matching intent's extras; otherwise code 1 is used.
 */
fun Intent.toPendingIntent(context: Context, randomRequestCode: Boolean = true): PendingIntent {
    return PendingIntent.getActivity(
        context,
        if (randomRequestCode) (Math.random() * 100000).toInt() else 1,
        this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}
