/*
 * Serves a read-only descriptor to LockScreenContext's preview file regardless of space id;
 * queries get no cursor.
 */
package org.lansaza.lockscreen

import android.content.Context
import android.database.Cursor
import android.os.ParcelFileDescriptor

import java.io.FileNotFoundException

import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.SpaceContentProvider

/**
 * Content provider used to expose preview or other resources.
 */
class LockInfoProvider : SpaceContentProvider() {

    @Throws(FileNotFoundException::class)
    override fun openSpaceFile(context: Context, spaceId: OnScreenSpaceId): ParcelFileDescriptor? {
        // Any exception while creating or opening the file is rethrown as FileNotFoundException,
        // keeping only its message.
        try {
            val kContext = LockScreenContext.getInstance(context)
            return ParcelFileDescriptor.open(kContext.createPreviewFile(), ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: Exception) {
            throw FileNotFoundException(e.message)
        }

    }

    override fun querySpaceCursor(context: Context, spaceId: OnScreenSpaceId): Cursor? {
        // Callers must handle a null cursor for every query.
        return null
    }

}
