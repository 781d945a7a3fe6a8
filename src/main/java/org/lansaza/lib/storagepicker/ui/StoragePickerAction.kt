/*
 * Sealed set of storage-picker actions; only OnConfirmFolder carries data, a folder Uri plus an
 * appendFolderSuffix flag defaulting false.
 */
package org.lansaza.lib.storagepicker.ui

import android.net.Uri

sealed class StoragePickerAction {
    data class OnSkip(val unit: Unit? = null) : StoragePickerAction()
    data class OnSelectFolder(val unit: Unit? = null) : StoragePickerAction()
    data class OnConfirmFolder(
        val uri: Uri,
        val appendFolderSuffix: Boolean = false
    ) : StoragePickerAction()
}
