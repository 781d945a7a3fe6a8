package org.lansaza.lib.loader.data

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.findFile

/**
 * A pack made of the files of one folder of the storage root [base] (folder relative to it).
 */
abstract class DocumentFolderEntry(
    private val base: DocumentFile,
    val folder: String,
    val parent: PresetFolder?,
    license: License
) : PresetPack(KFile.Builder().setAuthority(KFile.sdcardAuthority(0)).appendPath(folder).build().uri, license) {

    /** The files of the folder, none when it is missing. */
    protected val files: List<DocumentFile>
        get() = findFile(base, folder)?.listFiles()?.filter { it.isFile }.orEmpty()

    override fun getTitle(context: Context): String = folder.substringAfterLast('/')

    override fun getLastModified(context: Context): Long = findFile(base, folder)?.lastModified() ?: 0
}
