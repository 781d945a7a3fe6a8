/*
 * Drives the preset export screen. All screen data lives in one immutable PresetExportUiState held
 * in a StateFlow, and every setter replaces it through update and copy; one-shot outcomes such as
 * the share intent, missing storage and completion go out through the events LiveData. On creation
 * it follows the export mode saved in editor settings. Both export paths run on the main
 * dispatcher: exportAsImage renders the bitmap source to a PNG in the cache dir and shares it, and
 * startExport writes a preset file into the variant's storage folder. Errors are logged and
 * collected in the state until removeErrorMessage drops them.
 */
package org.lansaza.lib.editor.presetexport.ui

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messages.ErrorMessage
import messages.ErrorMessageHandler
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.LicenseSettings
import org.lansaza.config.MainSettings
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.auth.ProviderInfo
import org.lansaza.lib.KLog
import org.lansaza.lib.editor.preview.widget.WidgetEditorState
import org.lansaza.lib.editor.PresetEditorSettings
import org.lansaza.lib.extensions.getOrCreateDirectory
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openInputStream
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.PresetExporter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

@HiltViewModel
class PresetExportViewModel
    @Inject
    constructor(
        application: Application,
        private val settings: PresetEditorSettings,
        private val deviceConfig: MainSettings,
        billingConfig: LicenseSettings,
    ) : AndroidViewModel(application),
        ErrorMessageHandler {
        // Only isPro comes from the billing settings here; every other field starts at the state
        // class's defaults and is filled in by the setters.
        private val mutableUiState = MutableStateFlow(PresetExportUiState(isPro = billingConfig.isProRequired))
        val uiState = mutableUiState.asStateFlow()

        // Starts at Idle. Values are assigned with the value setter, which LiveData only allows on
        // the main thread, so the coroutines that set it are launched on Dispatchers.Main.
        val events = MutableLiveData<DeviceChecks>(DeviceChecks.Idle)

        init {
            viewModelScope.launch(Dispatchers.Main) {
                settings
                    .load()
                    .collect {
                        // A null or unrecognised stored name falls back to PRESET. For example,
                        // "IMAGE" maps to ExportMode.IMAGE, while an unknown string makes valueOf
                        // throw IllegalArgumentException and yields PRESET.
                        val exportMode =
                            when (val exportMode = it.exportMode) {
                                null -> ExportMode.PRESET
                                else -> {
                                    try {
                                        ExportMode.valueOf(exportMode)
                                    } catch (e: IllegalArgumentException) {
                                        ExportMode.PRESET
                                    }
                                }
                            }
                        // Each emission from settings replaces the mode in state, including one
                        // set earlier through setExportMode.
                        mutableUiState.update { state ->
                            state.copy(exportMode = exportMode)
                        }
                    }
            }
        }

        fun setProcessing(processing: Boolean) {
            mutableUiState.update { state ->
                state.copy(processing = processing)
            }
        }

        // Enabling the preview with a provider fills author and email from it. Disabling it leaves
        // the info as it is and does not restore the earlier author.
        fun setPreviewEnabled(enabled: Boolean) {
            mutableUiState.update { state ->
                val info =
                    if (enabled && state.provider != null) {
                        state.info.withAuthor(state.provider.name).withEmail(state.provider.email)
                    } else {
                        state.info
                    }
                state.copy(
                    previewEnabled = enabled,
                    info = info,
                )
            }
        }

        fun exportAsImage() =
            viewModelScope.launch(Dispatchers.Main) {
                val context = getApplication<Application>()
                // The dialog is dismissed before validation, so it closes even when the export
                // then fails.
                mutableUiState.update { state ->
                    state.copy(dialog = ExportEffect.Dismissed)
                }
                // The snapshot is read after the dismiss update. Because it is a local val, the
                // null check below lets bitmapSource be used without a null assertion.
                val state = mutableUiState.value
                if (!state.isExportReady() || state.bitmapSource == null) {
                    showError(Error("Can't export preset, info is not valid"))
                    return@launch
                }
                try {
                    val bitmap = state.bitmapSource.createBitmap(state.width.toFloat(), state.height.toFloat())
                    // The name is fixed per fileName, so exporting again with the same name
                    // overwrites the earlier PNG in the cache dir.
                    val file = File(context.cacheDir, state.fileName + ".png")
                    FileOutputStream(file).use {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                    val uri =
                        FileProvider.getUriForFile(context, deviceConfig.getAuthority(), file)
                    val shareIntent =
                        Intent(Intent.ACTION_SEND).apply {
                            setDataAndType(uri, "image/*")
                            putExtra(Intent.EXTRA_STREAM, uri)
                        }
                    events.value = DeviceChecks.ShareImage(shareIntent)
                } catch (e: Exception) {
                    showError(Error("Error while creating image", e))
                }
            }

        // Each call appends a new ErrorMessage, so repeated failures pile up as separate entries.
        fun showError(error: Throwable) {
            KLog.e(logTag, "Error while exporting", error)
            mutableUiState.update { state ->
                state.copy(
                    errors =
                        state.errors +
                            ErrorMessage(message = error.localizedMessage),
                )
            }
        }

        // Stamping lastUpdate with the current time makes the widget state unequal to the previous
        // one, so observers see a change. If there is no widget, it stays null.
        fun refreshPreview() {
            mutableUiState.update { state ->
                state.copy(widget = state.widget?.copy(lastUpdate = System.currentTimeMillis()))
            }
        }

        // Removes every entry with that id.
        override fun removeErrorMessage(id: Long) {
            mutableUiState.update { state ->
                state.copy(errors = state.errors.filterNot { it.id == id })
            }
        }

        // A null overwrite means the stored preference is used. rewrite only persists an explicit
        // overwrite choice once the export has finished.
        fun startExport(
            overwrite: Boolean? = null,
            rewrite: Boolean = false,
        ) = viewModelScope.launch(Dispatchers.Main) {
            val context = getApplication<Application>()
            // Storage is checked before anything else, so a missing storage location produces only
            // the MissingStorage event and leaves the state untouched.
            val cacheFolder = deviceConfig.getStorageDocumentFile()
            if (cacheFolder == null) {
                events.value = DeviceChecks.MissingStorage
                return@launch
            }
            // PRESET is saved as the mode whatever state.exportMode currently holds.
            settings.setExportMode(ExportMode.PRESET.toString())
            var state = mutableUiState.value
            // When this is still null, neither the caller nor the settings have decided how to
            // handle an existing file.
            val overwriteToUse = overwrite ?: settings.getOverwrite()
            val targetFolder: DocumentFile? = deviceConfig.getStorageDocumentFile()?.getOrCreateDirectory(state.variant.folderName)
            // The lookup uses the bare fileName, while the temporary file below gets a ".tmp"
            // suffix, so the two never collide.
            val targetFile = targetFolder?.findFile(state.fileName)
            // When an existing file meets an undecided overwrite choice, the export stops and the
            // dialog state asks the user. A later call with a non-null overwrite gets past this
            // check.
            if (targetFile != null && targetFile.exists() && overwriteToUse == null) {
                mutableUiState.update { uiState ->
                    uiState.copy(
                        dialog =
                            ExportEffect.PresetAlreadyExists(
                                targetFile.name,
                                ExportMode.PRESET,
                            ),
                    )
                }
                return@launch
            }
            // Validation runs after the existing-file check, so the dialog can appear even when
            // the info would later be rejected.
            if (!state.isExportReady() ||
                state.bitmapSource == null
            ) {
                showError(Error("Can't export preset, info is not valid"))
                return@launch
            }
            // The exporter is built from the snapshot taken above, so state changes made after
            // this point do not affect the written file.
            val exporter =
                PresetExporter
                    .Builder(state.bitmapSource)
                    .setTitle(state.info.title)
                    .setDescription(state.info.description)
                    .setAuthor(state.info.author)
                    .setEmail(state.info.email)
                    .build()

            mutableUiState.update { uiState ->
                uiState.copy(dialog = ExportEffect.Dismissed)
            }

            exporter.createPreviews()
            // When the folder or the temporary document cannot be created, this block is skipped,
            // and the flow still clears the dialog and emits Done.
            targetFolder
                ?.createFile("application/octet-stream", state.fileName + ".tmp")
                ?.let { tempFile ->
                    val outputStream = BufferedOutputStream(tempFile.openOutputStream(context))
                    exporter.export(outputStream)
                    // Branches are checked in order. An existing file with overwrite not true
                    // leads to a rename to fileName. Otherwise the old file is deleted; if that
                    // fails, the new bytes are copied over it. If the delete succeeds, or there
                    // was no old file, the temporary file is renamed. For example, with overwrite
                    // true, an existing file and a successful delete, the else branch runs.
                    when {
                        targetFile?.exists() == true && overwriteToUse != true -> {
                            tempFile.renameTo(state.fileName)
                        }

                        // delete() runs as part of this condition, so reaching the else branch
                        // means any old file is already gone.
                        targetFile != null && !targetFile.delete() -> {
                            KLog.w(logTag, "Failed to delete old file, trying to rewrite")
                            // Old file could not be removed: copy the new content over it
                            targetFile.openOutputStream(context)?.use { output ->
                                tempFile.openInputStream(context)?.use { input ->
                                    input.copyTo(output)
                                    KLog.i(logTag, "Rewrote old file")
                                }
                            }
                            // The temporary file is removed after its content has been copied into
                            // the old document.
                            tempFile.delete()
                        }

                        else -> tempFile.renameTo(state.fileName)
                    }
                }
            // The preference is written only when the caller passed an explicit choice and asked
            // for it to be stored.
            if (rewrite && overwrite != null) {
                settings.setOverwrite(overwrite)
            }
            mutableUiState.update { uiState ->
                uiState.copy(dialog = null)
            }
            events.value = DeviceChecks.Done
        }

        // Returns true when an open dialog was cleared, and false when there was none.
        fun dismissDialog(): Boolean {
            if (mutableUiState.value.dialog != null) {
                mutableUiState.update { state ->
                    state.copy(dialog = null)
                }
                return true
            }
            return false
        }

        fun setDialog(dialog: ExportEffect?) {
            mutableUiState.update { state ->
                state.copy(dialog = dialog)
            }
        }

        // Rebuilds the preview with the current view and anchor, so the widget's width and height
        // follow the new mode.
        fun setExportMode(exportMode: ExportMode) {
            mutableUiState.update { state ->
                state.copy(exportMode = exportMode)
            }
            setPreview(
                mutableUiState.value.widget
                    ?.view,
                mutableUiState.value.widget
                    ?.anchor,
            )
        }

        fun setLayer(layer: LayerModule) {
            mutableUiState.update { state ->
                state.copy(layer = layer)
            }
        }

        // The height is derived as width divided by state.scale, and the width as height times
        // state.scale, with results truncated by toInt. With scale 2.0, toggling lockRatio at
        // width 800 gives height 400. With the ratio locked, changing the height to 300 gives
        // width 600. If the width and height changed together, the width wins.
        fun setImageOptions(imageOptions: ImageOptions) {
            mutableUiState.update { state ->
                val options =
                    when {
                        state.options.lockRatio != imageOptions.lockRatio -> {
                            imageOptions.copy(
                                height = (imageOptions.width / state.scale).toInt(),
                            )
                        }

                        imageOptions.lockRatio &&
                            (imageOptions.width != state.options.width || imageOptions.height != state.options.height) -> {
                            if (imageOptions.width != state.options.width) {
                                imageOptions.copy(
                                    height = (imageOptions.width / state.scale).toInt(),
                                )
                            } else {
                                imageOptions.copy(
                                    width = (imageOptions.height * state.scale).toInt(),
                                )
                            }
                        }

                        else -> imageOptions
                    }
                // The widget's size is kept in step with the adjusted options.
                state.copy(
                    options = options,
                    widget =
                        state.widget?.copy(
                            height = options.height,
                            width = options.width,
                        ),
                )
            }
        }

        // A null provider leaves author and email unchanged, but the provider field and icon are
        // still replaced.
        fun setProvider(
            provider: ProviderInfo?,
            icon: Int,
        ) {
            mutableUiState.update { state ->
                val info =
                    provider?.let { state.info.withAuthor(it.name).withEmail(it.email) }
                        ?: state.info
                state.copy(
                    info = info,
                    provider = provider,
                    providerIcon = icon,
                )
            }
        }

        // Replaces the whole info, including any author and email filled in from the provider.
        fun setPresetInfo(presetInfo: PresetInfo) {
            mutableUiState.update { state ->
                state.copy(info = presetInfo)
            }
        }

        fun setPresetVariant(presetVariant: PresetVariant) {
            mutableUiState.update { state ->
                state.copy(variant = presetVariant)
            }
        }

        // Builds a new WidgetEditorState on every call. A view that is not a ViewGroup becomes
        // null, and width and height are set only in IMAGE mode and are null otherwise.
        fun setPreview(
            view: View? = null,
            anchor: Int? = null,
        ) {
            mutableUiState.update { state ->
                state.copy(
                    widget =
                        WidgetEditorState(
                            view = view as? ViewGroup,
                            anchor = anchor,
                            width = state.width.takeIf { state.exportMode == ExportMode.IMAGE },
                            height = state.height.takeIf { state.exportMode == ExportMode.IMAGE },
                            placeholder = { _ ->
                                ColorPainter(Color.Gray)
                            },
                        ),
                )
            }
        }
    }
