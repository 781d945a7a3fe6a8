/*
 * Notification.Builder extensions that choose the API for the running Android version and return
 * the builder for chaining.
 */
package org.lansaza.lib.extensions

import android.app.Notification
import android.os.Build
import android.widget.RemoteViews

fun Notification.Builder.setContentViewCompat(views: RemoteViews?): Notification.Builder {
    // Before N there is a single content view; from N the same views fill both the normal and the
    // expanded layout.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        setContent(views)
    } else {
        setCustomContentView(views)
        setCustomBigContentView(views)
    }
    return this
}

fun Notification.Builder.setActionsCompat(actions: Array<Notification.Action>): Notification.Builder  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        try {
            // Before N there is no setActions, so the private mActions field is set by reflection;
            // any failure is ignored and no actions are set.
            val field = javaClass.getDeclaredField("mActions")
            field.isAccessible = true
            field.set(this, actions)
        } catch (e: Exception) {
        }
    } else {
        setActions(*actions)
    }
    return this
}

fun Notification.Builder.setColorizedCompat(colorized: Boolean): Notification.Builder {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        setColorized(colorized)
    }
    return this
}
