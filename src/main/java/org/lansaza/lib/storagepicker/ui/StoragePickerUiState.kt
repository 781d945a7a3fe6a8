package org.lansaza.lib.storagepicker.ui

import android.net.Uri

/**
 * Defaults describe the idle screen: nothing moving, no dialog, no errors.
 */
data class StoragePickerUiState(
    val movingData: Boolean = false,
    val skipEnabled: Boolean = false,
    val movingProgress: Float = 0f,
    val showFolderDialog: Uri? = null,
    val errorMessages: List<Throwable> = listOf()
)
