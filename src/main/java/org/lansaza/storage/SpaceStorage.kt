package org.lansaza.storage

import android.content.Context
import java.io.File
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.SpaceId

/**
 * The private folder of one space (its presets' own files), under the app's files dir.
 */
open class SpaceStorage(val spaceId: SpaceId) {

    /** The space's root folder. */
    fun getRoot(context: Context): File = File(File(context.filesDir, ROOT_FOLDER), spaceId.id)

    /** A file of the space; [path] is relative to its root. */
    fun getFile(context: Context, path: String): File = File(getRoot(context), path.trim('/'))

    /** A folder of the space, created when missing. */
    fun getFolder(context: Context, folder: String): File =
        File(getRoot(context), folder.trim('/')).also { it.mkdirs() }

    companion object {
        const val ROOT_FOLDER = "spaces"

        @JvmStatic
        operator fun get(spaceId: SpaceId): SpaceStorage = SpaceStorage(spaceId)

        @JvmStatic
        fun create(spaceId: SpaceId): SpaceStorage = SpaceStorage(spaceId)
    }
}

/**
 * Storage of an on-screen space.
 */
class OnScreenSpaceStorage(spaceId: OnScreenSpaceId) : SpaceStorage(spaceId) {
    companion object {
        @JvmStatic
        fun getInstance(spaceId: OnScreenSpaceId): OnScreenSpaceStorage = OnScreenSpaceStorage(spaceId)

        @JvmStatic
        fun get(spaceId: OnScreenSpaceId): OnScreenSpaceStorage = getInstance(spaceId)

        @JvmStatic
        fun of(spaceId: OnScreenSpaceId): OnScreenSpaceStorage = getInstance(spaceId)
    }
}
