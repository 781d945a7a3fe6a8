package org.lansaza.lib.bitmapcrop.ui

import android.net.Uri

/** One-off outcomes of the crop screen that its host acts on. */
sealed class BitmapCropEvent {
    object Idle : BitmapCropEvent()
    data class Saved(val uri: Uri) : BitmapCropEvent()
    data class Error(val message: String) : BitmapCropEvent()
}
