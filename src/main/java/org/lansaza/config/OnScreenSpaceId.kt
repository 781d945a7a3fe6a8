package org.lansaza.config

import android.content.Intent
import android.net.Uri
import org.lansaza.config.variants.PresetVariant

/**
 * A space shown on the screen (widget, wallpaper, lock screen, notification), as a [SpaceId]
 */
class OnScreenSpaceId(variant: PresetVariant, spaceId: Int) : SpaceId(variant, spaceId) {

    companion object {
        @JvmStatic
        fun parse(value: String?): OnScreenSpaceId? =
            SpaceId.parseParts(value)?.let { OnScreenSpaceId(it.first, it.second) }

        @JvmStatic
        fun fromString(value: String?): OnScreenSpaceId? = parse(value)

        @JvmStatic
        fun fromIntent(intent: Intent?): OnScreenSpaceId? = parse(intent?.getStringExtra(EXTRA_SPACE_ID))

        @JvmStatic
        fun parseIntent(intent: Intent?): OnScreenSpaceId? = fromIntent(intent)

        /**
         * The space of a URI whose last path segment is written as [SpaceId.id]
         */
        @JvmStatic
        fun parseUri(uri: Uri): OnScreenSpaceId? = parse(uri.lastPathSegment)
    }
}
