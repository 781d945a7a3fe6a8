/*
 * Holds the bitmap being cropped and the error messages waiting to be shown on the crop screen.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.graphics.Bitmap
import messages.ErrorMessage
import messages.ErrorMessageSource

data class BitmapCropUIState(
    val bitmap: Bitmap? = null,
    override val errorMessages: List<ErrorMessage> = emptyList()
) : ErrorMessageSource
