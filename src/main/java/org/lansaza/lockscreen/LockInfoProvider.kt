package org.lansaza.lockscreen

import android.content.Context
import android.database.Cursor
import android.os.ParcelFileDescriptor

import java.io.FileNotFoundException

import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.KContentProvider

/**
 * Content provider used to expose preview or other resources.
 */
class LockInfoProvider : KContentProvider() {

    @Throws(FileNotFoundException::class)
    override fun openFile(context: Context, spaceId: OnScreenSpaceId): ParcelFileDescriptor? {
        try {
            val kContext = LockPresetManager.getInstance(context)
            return ParcelFileDescriptor.open(kContext.createPreview(), ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: Exception) {
            // Any failure while building or opening the preview is rethrown as
            // FileNotFoundException, the one exception this override declares.
            throw FileNotFoundException(e.message)
        }

    }

    override fun query(context: Context, spaceId: OnScreenSpaceId): Cursor? {
        // Queries are not supported for any spaceId.
        return null
    }

}
