/*
 * Chains backends for one KFile and answers each call from them in list order. Reads and lookups
 * stop at the first backend that succeeds, listing merges every backend's results, and
 * initialization requires all backends to be initialized.
 */
package org.lansaza.lib.io

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource

/**
 * A Compound backend, that forwards in order to several backends.
 *
 */
class CompositeBackend(kFile: KFile, private val backends: List<StorageBackend>) : StorageBackend(kFile) {

    override fun open2(context: Context): MediaSource {
        for (backend in backends) {
            try {
                return backend.open2(context)
            }
            catch (ignored: FileNotFoundException){ }
        }
        throw FileNotFoundException("File not found on any provider $kFile")
    }

    override fun canLoad(context: Context): Boolean {
        for (backend in backends) {
            if (backend.canLoad(context)){
                return true
            }
        }
        return false
    }

    /**
     * With an empty backend list this is true, while canLoad returns false and open2 throws.
     */
    override val isInitialized: Boolean
        get() {
            for (backend in backends) {
                if (!backend.isInitialized){
                    return false
                }
            }
            return true
        }

    override fun getLocalFile(context: Context): File? {
        for (backend in backends) {
            val localFile = backend.getLocalFile(context)
            if (localFile != null){
                return localFile
            }
        }
        return null
    }

    /**
     * Results are concatenated in backend order without removing duplicates, so a file present in
     * two backends appears twice.
     */
    override fun listFiles2(context: Context, filter: KFile.Filter): Array<KFile> {
        return backends
            .flatMap { it.listFiles2(context, filter).toList() }
            .toTypedArray()
    }

    override fun getLastModified(context: Context): Long {
        for (backend in backends) {
            val lastModified = backend.getLastModified(context)
            if (lastModified != 0L){
                return lastModified
            }
        }
        return 0L
    }

}
