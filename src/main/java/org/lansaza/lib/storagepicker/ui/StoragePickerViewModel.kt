/*
 * Drives the storage folder picker screen: selectFolder takes persistable read/write access to a
 * chosen tree and checks it by writing and deleting a probe file, then posts the outcome to
 * storageResult. startMigration resolves the target, which may be a Kustom subfolder, and copies
 * the current storage into it. It reports progress through uiState, writes a marker file, creates
 * the standard subfolders and finally posts the target URI to migrationResult. Any failure ends up
 * in uiState.errors.
 */
package org.lansaza.lib.storagepicker.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.lansaza.config.BuildEnv
import org.lansaza.config.MainSettings
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.copyFiles
import org.lansaza.lib.extensions.getOrCreateDirectory
import org.lansaza.lib.extensions.getOrCreateFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.extensions.walkFiles
import java.io.IOException

class StoragePickerViewModel(
    application: Application,
    userCanCancel: Boolean = false,
) : AndroidViewModel(application) {

    /**
     * skipEnabled comes from userCanCancel, and running stays false until a migration reaches the
     * copy phase.
     */
    private val _uiState = MutableStateFlow(StoragePickerUiState(running = false, skipEnabled = userCanCancel))
    val uiState = _uiState.asStateFlow()
    val migrationResult = MutableLiveData<Uri?>(null)

    /**
     * Stays null until selectFolder finishes, then holds the checked URI on success or the caught
     * exception on failure.
     */
    val storageResult = MutableLiveData<Result<Uri>?>(null)

    fun selectFolder(dstUri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        storageResult.postValue(
            try {
                val ctx = getApplication<Application>()
                ctx.contentResolver.takePersistableUriPermission(
                    dstUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                )
                val dst = DocumentFile.fromTreeUri(ctx, dstUri)
                    ?: throw IOException("Unable to find folder: $dstUri")
                // Only a real file write shows that the tree accepts writes, because a granted
                // permission alone does not test that.
                val testFile: DocumentFile = dst.getOrCreateFile("text/plain", ".write_check")
                    ?: throw IOException("Unable to write to folder: $dstUri")
                testFile.openOutputStream(ctx)!!.use {
                    it.writer().apply {
                        write(System.currentTimeMillis().toString())
                        flush()
                    }
                }
                testFile.delete()
                Result.success(dstUri)
            } catch (e: Exception) {
                // Any exception, including a refused permission grant, becomes a failure value
                // instead of ending the coroutine with an error.
                Result.failure(e)
            },
        )
    }

    /**
     * Triggers the migration from the current storage folder to the dstUri folder.
     */
    @Suppress("LongMethod")
    fun startMigration(
        dstUri: Uri,
        overwrite: Boolean? = null,
    ) = viewModelScope.launch(Dispatchers.IO) {
        val ctx = getApplication<Application>()
        val settings = MainSettings.get(ctx)
        try {
            val srcDir = settings.getStorageDocumentFile()
            var dstDir: DocumentFile? = DocumentFile.fromTreeUri(ctx, dstUri)
                ?: throw IllegalArgumentException(
                    IOException("Cannot write to target folder: $dstUri").toString(),
                )
            // Dealing with different choices
            if (dstDir!!.name?.startsWith("Kustom", ignoreCase = true) == false && overwrite == null) {
                // Reached when the picked folder is not named Kustom and no overwrite choice was
                // given. A Kustom child is reused if it exists; otherwise the method stops and
                // asks the UI for a choice.
                val existingDir = dstDir!!.findFile("Kustom")
                if (existingDir == null) {
                    // A non-null folderUri with running false tells the UI to ask the user, who
                    // then calls again with overwrite set.
                    _uiState.update { it.copy(running = false, folderUri = dstUri) }
                    return@launch
                } else {
                    KLog.info(logTag, "Using existing Kustom dir inside selected folder")
                    dstDir = existingDir
                }
            } else if (overwrite == true) {
                // With overwrite true a Kustom child is created or reused inside the selection.
                // With overwrite false the selected folder itself is used.
                dstDir = dstDir!!.getOrCreateDirectory("Kustom")
            }
            // A null here means the Kustom subfolder could not be obtained, and the method returns
            // without touching uiState.
            if (dstDir == null) return@launch

            // Progress starts at 0.1, and runImport fills the remaining 0.9 as files are copied.
            _uiState.update {
                it.copy(
                    running = true,
                    progress = 0.1f,
                    folderUri = null,
                )
            }
            KLog.info(logTag, "Importing data from ${srcDir?.uri} to ${dstDir!!.uri}")
            if (BuildEnv.isDebug()) {
                delay(1000)
            }
            // Copying is skipped when there is no current storage folder or when it is the target
            // itself.
            if (srcDir != null && srcDir.uri != dstDir.uri) {
                // The copy's overwrite flag depends on whether settings still report a storage
                // folder, not on this method's overwrite parameter.
                runImport(srcDir, dstDir, overwrite = settings.getStorageDocumentFile() != null)
                try {
                    val rootDir = dstDir
                    (
                        DocumentFile.fromFile(settings.getMigrationMarkerFile())
                            .openOutputStream(ctx)
                        )
                        ?.use {
                            it.writer().apply {
                                write("Migrated ${System.currentTimeMillis()} to $rootDir")
                                flush()
                            }
                        }
                } catch (e: Exception) {
                    // A failed marker write is only logged, and the migration still goes on.
                    KLog.warnWithError(logTag, "Unable to write migration file", e)
                }
            }
            // These folders are created whether or not a copy ran, so a fresh target still gets
            // the expected layout.
            dstDir.getOrCreateDirectory("fonts")
            dstDir.getOrCreateDirectory("icons")
            dstDir.getOrCreateDirectory("autosave")
            dstDir.getOrCreateDirectory(PresetVariant.getDefault().folderName)
            dstDir.getOrCreateDirectory(BuildEnv.getEnv().variant.folderName)
            migrationResult.postValue(dstDir.uri)
        } catch (e: Exception) {
            _uiState.update {
                KLog.warnWithError(logTag, "Unable to migrate storage", e)
                it.copy(
                    running = false,
                    errors = listOf(e),
                )
            }
        }
    }

    private suspend fun runImport(
        srcPath: DocumentFile,
        dstPath: DocumentFile,
        overwrite: Boolean = false,
    ): Unit = withContext(Dispatchers.IO) {
        val ctx = getApplication<Application>()
        var totalFiles = 0
        var i = 0
        // A first pass counts the files so that each copy step can be turned into a fraction of
        // the total.
        srcPath.walkFiles(onVisit = { _, _ -> totalFiles++ })
        srcPath.copyFiles(ctx, dstPath, overwrite, onProgress = { _, _ ->
            _uiState.update {
                i++
                val progress = (0.90f / totalFiles * i) + 0.1f
                it.copy(running = true, progress = progress)
            }
        })
    }
}
