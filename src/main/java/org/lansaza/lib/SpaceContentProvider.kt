package org.lansaza.lib

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.InvalidObjectException
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.notify.NotifyPresenter

/**
 * Helper class for providing access to Kustom spaces, it exposes a content provider for
 * accessing rendered images and status information.
 */
abstract class SpaceContentProvider : ContentProvider() {

    /**
     * Query the content, it expects as paths:
     * - [preset ID]  (eg. a [PresetVariant] name)
     * - [space ID], eg. 12
     * - command, only "info" returns a cursor
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Both spaceId and command need at least three path segments. Otherwise the result is
        // null.
        val spaceId = parseSpaceId(uri)
        val what = getCommand(uri)

        KLog.debug(getTag(), "Query: $uri, spaceId: $spaceId, command: $what")

        var cursor: Cursor? = null

        if (spaceId != null && what != null) {

            try {
                context?.let { context : Context ->
                    cursor = when (what) {
                        // Only the info command returns a cursor. Audio and unknown commands give
                        // null.
                        AUDIO_COMMAND -> null
                        INFO_COMMAND -> {
                            queryInfo(context, spaceId)
                        }
                        else -> null
                    }
                }
            } catch (e : Exception) {
                // Failures are logged and the query returns null.
                KLog.warn(getTag(), "Unable to get info for query: $uri")
            }
        }

        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun onCreate(): Boolean = false

    /**
     * The MIME type depends only on the command. A missing or unknown command maps to text/plain.
     */
    override fun getType(uri: Uri): String {
        return when (getCommand(uri)) {
            AUDIO_COMMAND -> {
                "audio/ogg"
            }
            PNG_COMMAND -> {
                "image/png"
            }
            else -> {
                "text/plain"
            }
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    /**
     * Open a file given a spaceId
     * @param context Context
     * @param spaceId the Space ID
     */
    abstract fun openSpaceFile(context: Context, spaceId: OnScreenSpaceId): ParcelFileDescriptor?

    /**
     * Read information about the given spaceId
     * @param context Context
     * @param spaceId the Space ID
     */
    abstract fun querySpaceCursor(context: Context, spaceId: OnScreenSpaceId): Cursor?

    /*
     * Third path segment, eg. content://[authority]/[preset]/[space]/png
     */
    private fun getCommand(uri: Uri): String? {
        return uri.pathSegments?.let { pathSegments : List<String> ->
            if (pathSegments.size >= 3) {
                // Commands match case-insensitively, e.g. ".../12/PNG" becomes "png".
                pathSegments[2].lowercase()
            } else null
        }
    }

    /**
     * Open a file given a preset spaceId
     */
    private fun openDescriptor(context: Context, spaceId: OnScreenSpaceId): ParcelFileDescriptor? {
        // Notification spaces on API 23+ are served from NotifyPresenter's archive file,
        // read-only, or null when it has none.
        if (spaceId.variant == PresetVariant.notification() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val wManager = NotifyPresenter.getInstance(context)
            val file = wManager.getArchiveFile(spaceId.spaceId)
            return if (file != null) ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY) else null
        }
        return openSpaceFile(context, spaceId)
    }

    /**
     * Try to extract a spaceId from path.
     * Expected to be in the form of:
     * - [preset ID]  (eg. a [PresetVariant] name)
     * - [space ID], eg. 12
     * - command
     */
    private fun parseSpaceId(uri: Uri): OnScreenSpaceId? {
        uri.pathSegments?.let { pathSegments : List<String> ->
            if (pathSegments.size >= 3) {
                // The variant name is lowercased before lookup. An unknown name throws
                // InvalidObjectException and maps to null.
                val variantName = pathSegments[0].lowercase()
                // PreviewUriProvider writes the variant's file extension here
                val variant = try {
                    PresetVariant.fromName(variantName) ?: PresetVariant.fromExtension(variantName)
                } catch (e: InvalidObjectException) {
                    null
                }
                if (variant != null) {
                    // A non-integer space segment such as "abc" gives null.
                    pathSegments[1].toIntOrNull()?.let {
                        return OnScreenSpaceId(variant, it)
                    }
                }
            }
        }
        return null
    }

    /**
     * Query info about the preset
     */
    private fun queryInfo(context: Context, spaceId: OnScreenSpaceId): Cursor? {
        // Notification spaces on API 23+ expose no info cursor.
        if (spaceId.variant == PresetVariant.notification() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return null
        }
        return querySpaceCursor(context, spaceId)
    }

    /**
     * Open PNG file command
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val spaceId = parseSpaceId(uri)
        val what = getCommand(uri)

        KLog.debug(getTag(), "Open: $uri, spaceId: $spaceId, command: $what")

        // Only the png command opens a descriptor, and the requested mode is not consulted.
        // Failures are logged and return null.
        val descriptor : ParcelFileDescriptor? = if (spaceId != null && what != null) {
            context?.let { context : Context ->
                if (PNG_COMMAND == what) {
                    try { openDescriptor(context, spaceId) } catch (e : Exception) {
                        KLog.warnThrowable(getTag(), "Unable to get info for query: $uri", e)
                        null
                    }
                } else null
            }

        } else null
        return descriptor
    }

    companion object {
        private const val PNG_COMMAND = "png"
        private const val AUDIO_COMMAND = "audio.ogg"
        private const val INFO_COMMAND = "info"
    }

}
