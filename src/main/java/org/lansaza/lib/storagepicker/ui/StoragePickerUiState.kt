/*
 * Holds storage-picker screen state as vals whose defaults are not running, skip disabled,
 * progress 0, no folder and no errors.
 */
package org.lansaza.lib.storagepicker.ui

import android.net.Uri

data class StoragePickerUiState(
    val running: Boolean = false,
    val skipEnabled: Boolean = false,
    val progress: Float = 0f,
    val folderUri: Uri? = null,
    val errors: List<Throwable> = listOf()
)
