/*
 * Imports a preset file chosen by URI into the variant's folder under a storage directory picked
 * by the user, and reports the outcome through the result LiveData. importFromUri runs on the IO
 * dispatcher: it checks the extension, parses the archive's config to confirm it is a preset,
 * builds a destination name, copies the bytes and posts an IOTaskResult on the main thread. Each
 * run that ends without an uncaught exception posts one result, either a message or an exception.
 */
package org.lansaza.lib.loader.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.documentfile.provider.DocumentFile
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.io.copyTo
import kotlin.io.use
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getOrCreateDirectory
import org.lansaza.lib.extensions.getOrCreateFile
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.extensions.openZipEntry
import org.lansaza.lib.extensions.resolveFileName
import org.lansaza.lib.extensions.tag

class LoaderViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds either the imported name in message or the failure in exception; the import sets one
     * and leaves the other null.
     */
    data class IOTaskResult(
        val message: String? = null,
        val exception: Exception? = null
    )

    var result = MutableLiveData<IOTaskResult?>(null)

    fun importFromUri(externalStorageDirectory: DocumentFile?, presetVariant: PresetVariant, uri: Uri) =
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val resolver = context.contentResolver
            val filename = uri.resolveFileName(context)
            /**
             * Only IOException is turned into a failed result; other exceptions are not caught
             * here.
             */
            val result = try {
                if (filename.endsWith(
                        presetVariant.fileExtension,
                        ignoreCase = true
                    )
                ) {
                    // Check if it's valid Kustom Preset
                    resolver
                        .openInputStream(uri)
                        .let { ZipInputStream(it) }
                        .use {
                            // Called before PresetInfo.fromStream so that parsing reads from the
                            // entry this call leaves the zip stream on.
                            it.openZipEntry(
                                PresetVariant.wallpaper().configJsonFileName,
                                PresetVariant.komponent.configJsonFileName
                            )
                            PresetInfo.fromStream(it)
                        }
                    // With extension ext, for example, "Neon.ext" gives "Neon.ext": a trailing
                    // .zip is stripped first, then the extension is removed and added back exactly
                    // once.
                    val destName = filename.removeSuffix(".zip").removeSuffix("." + presetVariant.fileExtension) + "." + presetVariant.fileExtension
                    // Rejects display names that reach into other folders, such as ones
                    // containing "../".
                    if (destName.contains('/')) {
                        throw IOException("Invalid file name $filename")
                    }
                    // The variant's folder of the storage root that the storage picker chose
                    val destFile = externalStorageDirectory
                        ?.getOrCreateDirectory(presetVariant.folderName)
                        ?.getOrCreateFile("application/octet-stream", destName)
                        ?: throw IOException("No storage folder for $filename")
                    KLog.info(tag(), "Importing $filename to ${destFile.uri}")
                    // The URI is opened a second time because the first stream was read and closed
                    // by use during validation.
                    destFile.openOutputStream(getApplication())?.use { destStream ->
                        resolver.openInputStream(uri)?.use { srcStream ->
                            srcStream.copyTo(destStream)
                        }

                    }
                    // message is the name without its last extension, for example "Neon" for
                    // "Neon.ext".
                    IOTaskResult(message = filename.substringBeforeLast('.'))
                } else {
                    throw IOException("Invalid file name $filename, must be ${presetVariant.fileExtension}")
                }
            } catch (e: IOException) {
                IOTaskResult(exception = e)
            }
            /**
             * LiveData.value must be set on the main thread, so the result is posted from a
             * coroutine on Dispatchers.Main rather than from the IO dispatcher.
             */
            launch(Dispatchers.Main) {
                this@LoaderViewModel.result.value = result
            }
        }

}
