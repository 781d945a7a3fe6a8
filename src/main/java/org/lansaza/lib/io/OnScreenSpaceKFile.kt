/*
 * Exposes a KFile stored in a per-space storage area as a file backend. Every operation resolves
 * the KFile's relative path to a local File through that space's storage instance, then lists,
 * timestamps or reads that File.
 */
package org.lansaza.lib.io

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.InputSource
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileBuilder
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.storage.OnScreenSpaceStorage

class OnScreenSpaceKFile(
    kFile: KFile,
    spaceId: OnScreenSpaceId,
) : FileBackend(kFile) {
    /**
     * Looked up once at construction, so every method resolves against the same space.
     */
    private val storage = OnScreenSpaceStorage.getInstance(spaceId)
    override val ready: Boolean = true

    override fun listFiles2(
        context: Context,
        filter: KFileFilter
    ): Array<KFile> {
        val result = mutableListOf<KFile>()
        // list() returns null when the path is missing or not a directory; both cases yield an
        // empty array.
        getCacheFile(context).list()?.let { files ->
            if (files.isNotEmpty()) {
                files
                    .filter { return@filter filter.accept(it) }
                    .forEach { name ->
                        result += KFileBuilder(kFile).appendPath(name).build()
                    }
            }
        }
        return result.toTypedArray()
    }

    override fun getLastModified(context: Context): Long {
        return getCacheFile(context).lastModified()
    }

    override fun openSource(context: Context): InputSource {
        val file = getCacheFile(context)
        // Checked up front so a missing file reports this KFile in the message.
        if (!file.exists()) {
            throw FileNotFoundException("SD KFile not found: $this")
        }

        return InputSource.Builder(kFile, file.inputStream())
            .setSize(file.lastModified())
            .setUri(Uri.parse(file.toURI().toString()))
            .build()
    }

    public override fun getCacheFile(context: Context): File {
        // Shared resolution step used by the listing, timestamp and open methods.
        return storage.getFile(context, kFile.relativePath)
    }
}
