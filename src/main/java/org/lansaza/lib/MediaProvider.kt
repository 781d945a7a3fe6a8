/*
 * Serves read access to per-space media through content URIs shaped /<variant>/<index>/<resource>,
 * leaving the record lookups to subclasses. query and openFile each parse the first two segments
 * into a SpaceId and the lowercased third into a resource name. An "info" query goes through
 * queryInfo to queryRecords, and a "png" file goes through openPreviewFile to openRecordFile,
 * except that the notification variant gets no info cursor and reads its preview from
 * NotifyPresenter's archive file. Insert, update and delete change nothing.
 */
package org.lansaza.lib

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import java.io.InvalidObjectException
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.LogExtensions
import org.lansaza.lib.notify.NotifyPresenter

abstract class MediaProvider : ContentProvider() {

    abstract fun queryRecords(
        context: Context,
        spaceId: SpaceId
    ): Cursor?

    abstract fun openRecordFile(
        context: Context,
        spaceId: SpaceId
    ): ParcelFileDescriptor?

    private fun getThirdSegment(uri: Uri): String? = uri.pathSegments?.let {
        // The third path segment is lowercased, so "PNG" still matches PNG_EXTENSION; fewer than
        // three segments gives null.
        if (it.size >= 3) {
            it[2].lowercase()
        } else {
            null
        }
    }

    /**
     * Builds a SpaceId from the first two segments, e.g. /notification/3/png gives variant
     * notification and index 3. It returns null when there are fewer than three segments, when the
     * variant name is unknown (the InvalidObjectException is swallowed) or when the index is not
     * an integer, such as "abc".
     */
    private fun parseVariantRef(uri: Uri): SpaceId? {
        return uri.pathSegments?.let { pathSegments ->
            if (pathSegments.size >= 3) {
                val variant = try {
                    PresetVariant.fromName(
                        pathSegments[0].lowercase()
                    )
                } catch (e: InvalidObjectException) {
                    null
                }
                if (variant != null) {
                    pathSegments[1].toIntOrNull()?.run {
                        SpaceId(
                            variant,
                            this
                        )
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    private fun queryInfo(context: Context, spaceId: SpaceId): Cursor? {
        // The notification variant has no info records, so this returns null without consulting
        // the subclass.
        return if (spaceId.variant == PresetVariant.notification) {
            return null
        } else {
            queryRecords(
                context,
                spaceId
            )
        }
    }

    private fun openPreviewFile(context: Context, spaceId: SpaceId): ParcelFileDescriptor? {
        // Notification previews come from the presenter's archive file, opened read-only; if there
        // is no such file, the result is null.
        return if (spaceId.variant == PresetVariant.notification) {
            NotifyPresenter.getInstance(
                context
            ).getArchiveFile(spaceId.index)?.run {
                ParcelFileDescriptor.open(this, ParcelFileDescriptor.MODE_READ_ONLY)
            }
        } else {
            openRecordFile(context, spaceId)
        }
    }

    override fun onCreate(): Boolean = false

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ) = 0

    /**
     * A third segment of "audio.ogg" maps to audio/ogg and "png" to image/png; "info", any other
     * value and a missing segment all fall through to text/plain.
     */
    override fun getType(uri: Uri): String {
        return when {
            getThirdSegment(uri) == AUDIO_FILE_NAME -> "audio/ogg"
            getThirdSegment(uri) == PNG_EXTENSION -> "image/png"
            else -> "text/plain"
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val spaceId = parseVariantRef(uri)
        val resource = getThirdSegment(uri)
        if (spaceId != null && resource != null) {
            // Only the "png" resource is served, and the requested mode is ignored. Any exception,
            // including a FileNotFoundException from opening the descriptor, is logged as a
            // warning and null is returned instead of thrown.
            try {
                context?.let { context ->
                    if (resource == PNG_EXTENSION) {
                        return openPreviewFile(context, spaceId)
                    }
                }
            } catch (e: Exception) {
                KLog.w(LogExtensions.getTag(this), "Unable to get info for query: $uri", e)
            }
        }
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val spaceId = parseVariantRef(uri)
        val resource = getThirdSegment(uri)
        if (spaceId != null && resource != null) {
            // Projection, selection and sort order are ignored, and only "info" yields a cursor. A
            // failure is logged without its stack trace and then falls through to null.
            try {
                context?.let { context ->
                    return when (resource) {
                        AUDIO_FILE_NAME -> {
                            /// No query for audio files
                            null
                        }
                        INFO_SEGMENT -> {
                            queryInfo(context, spaceId)
                        }
                        else -> {
                            null;
                        }
                    }
                }
            } catch (e: Exception) {
                KLog.e(LogExtensions.getTag(this), "Unable to get info for query: $uri")
            }
        }
        return null;
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ) = 0

    companion object {
        /**
         * These are compared against the lowercased third segment, so they must stay lowercase.
         */
        private const val PNG_EXTENSION = "png"
        private const val AUDIO_FILE_NAME = "audio.ogg"
        private const val INFO_SEGMENT = "info"
    }
}
