/*
 * Closed set of inputs to the preset export flow, visible only within this module: setting
 * changes, an export request, cancel, retry and close, plus a request to show an effect as a
 * dialog.
 */
package org.lansaza.lib.editor.presetexport.ui

import org.lansaza.api.preset.PresetInfo

internal sealed class ExportEvent {
    data class OnReadOnlyChanged(val readOnly: Boolean) : ExportEvent()
    data class OnExportModeSelected(val mode: ExportMode) : ExportEvent()
    data class OnImageOptionsChanged(val imageOptions: ImageOptions) : ExportEvent()
    /**
     * overwriteIfExists defaults to null, so a request with no overwrite answer can be told apart
     * from an explicit true or false.
     */
    data class OnExportPressed(val overwriteIfExists: Boolean? = null, val rememberOverwriteSelection: Boolean = false) : ExportEvent()
    data class OnPresetInfoChanged(val presetInfo: PresetInfo) : ExportEvent()
    data class OnShowDialog(val dialog: ExportEffect?) : ExportEvent()

    object OnCancel : ExportEvent()
    object OnRetry : ExportEvent()
    object OnClosed : ExportEvent()
}
