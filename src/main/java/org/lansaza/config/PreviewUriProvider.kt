package org.lansaza.config

import android.content.Context
import android.net.Uri
import java.util.Locale

object PreviewUriProvider {

    fun buildContentUri(context: Context, onScreenSpaceId: OnScreenSpaceId, command: String): String {
        // Locale.US keeps %d digits ASCII. The trailing timestamp changes the URI between calls.
        return String.format(
                Locale.US,
                "content://%s.content/%s/%d/%s/%d",
                context.packageName,
                onScreenSpaceId.variant.fileExtension,
                onScreenSpaceId.spaceId,
                command,
                System.currentTimeMillis())
    }

    @JvmStatic
    fun previewUri(context: Context, onScreenSpaceId: OnScreenSpaceId): Uri {
        return Uri.parse(buildContentUri(context, onScreenSpaceId, "png"))
    }
}
