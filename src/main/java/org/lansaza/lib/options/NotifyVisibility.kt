package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import androidx.core.app.NotificationCompat
import org.lansaza.config.ApiLevel
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines notification visibility on lock screen
 */
@TargetApi(21)
enum class NotifyVisibility : EnumLocalizer {
    /**
     * Notification will show hidden on lock screen
     **/
    HIDE_ON_LOCK_SCREEN,
    /**
     * Notification will show on lock screen
     **/
    ALWAYS_SHOW;

    fun getChannelVisibility(): Int {
        // The public-channel variant on API 26+ always gets VISIBILITY_PUBLIC, even for
        // HIDE_ON_LOCK_SCREEN. Otherwise only ALWAYS_SHOW is public and anything else is secret.
        if (BuildEnv.getAppVariant() == AppVariant.lockscreen && ApiLevel.isApi26) {
            return NotificationCompat.VISIBILITY_PUBLIC
        }
        when (this) {
            ALWAYS_SHOW -> return NotificationCompat.VISIBILITY_PUBLIC
            else -> return NotificationCompat.VISIBILITY_SECRET
        }
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
