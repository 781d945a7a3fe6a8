package org.lansaza.lib.editor.presetexport.ui

import android.content.Intent
import messages.ErrorMessage
import messages.ErrorMessageSource
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.auth.ProviderInfo
import org.lansaza.lib.editor.preview.widget.WidgetEditorState
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.utils.FileHelper

/** What the export writes: the preset archive or a PNG image of it. */
enum class ExportMode {
    PRESET,
    IMAGE,
}

/** One-shot results of the export that the host screen acts on. */
sealed class DeviceChecks {
    object Idle : DeviceChecks()

    /** No storage folder is chosen yet, so nothing can be written. */
    object MissingStorage : DeviceChecks()

    /** The preset was written into the storage folder. */
    object Done : DeviceChecks()

    /** The image is ready: [intent] shares it. */
    data class ShareImage(val intent: Intent) : DeviceChecks()
}

/** State of the export screen; [layer] is the module exported (and drawn for the image). */
data class PresetExportUiState(
    val isPro: Boolean = false,
    val exportMode: ExportMode = ExportMode.PRESET,
    val processing: Boolean = false,
    val previewEnabled: Boolean = false,
    val info: PresetInfo = PresetInfo.Builder().build(),
    val provider: ProviderInfo? = null,
    val providerIcon: Int = 0,
    val dialog: ExportEffect? = null,
    val variant: PresetVariant = PresetVariant.getDefault(),
    val layer: LayerModule? = null,
    val options: ImageOptions = ImageOptions(),
    val widget: WidgetEditorState? = null,
    val errors: List<ErrorMessage> = emptyList(),
) : ErrorMessageSource {
    override val errorMessages: List<ErrorMessage>
        get() = errors

    val bitmapSource: LayerModule? = layer

    /** Image size: the options' size, else the preset's own. */
    val width: Int = options.width.takeIf { it > 0 } ?: info.width

    val height: Int = options.height.takeIf { it > 0 } ?: info.height

    /** Width to height ratio of the preset, which a locked ratio keeps. */
    val scale: Float = if (info.width > 0 && info.height > 0) info.width.toFloat() / info.height else 1f

    /** The archive name: the title made file safe, with the variant's extension. */
    val fileName: String = FileHelper.cleanFileName(info.title, variant.fileExtension)

    fun isExportReady(): Boolean = !processing && info.title.isNotBlank()
}
