/*
 * Loads an image from a content Uri into the UI state and writes a cropped bitmap back to that
 * same Uri as PNG. loadImage decodes on the IO dispatcher, remembers the Uri in selectedUri and
 * publishes the bitmap through uiState. saveBitmap depends on an earlier successful load, because
 * it writes only to selectedUri. The results of loading and saving are reported on events, and
 * clearEvents resets that flow to Idle.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import messages.ErrorMessageHandler
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag

@HiltViewModel
class BitmapCropViewModel @Inject constructor(
    application: Application
) : AndroidViewModel(application), ErrorMessageHandler {
    /**
     * Changed only through update, which retries its copy atomically, so concurrent changes to
     * bitmap and errorMessages don't overwrite each other.
     */
    private val mutableState: MutableStateFlow<BitmapCropUIState> = MutableStateFlow(
        BitmapCropUIState()
    )
    /**
     * Starts as null, meaning no event yet. After clearEvents it holds Idle instead, and each new
     * value replaces any event that hasn't been read.
     */
    private val mutableEvents = MutableStateFlow<BitmapCropEvent?>(null)
    val uiState: StateFlow<BitmapCropUIState> = mutableState.asStateFlow()
    val events: StateFlow<BitmapCropEvent?> = mutableEvents.asStateFlow()

    /**
     * Set by loadImage once decoding succeeds, so saveBitmap targets the Uri of the shown image.
     */
    private var selectedUri: Uri? = null

    /**
     * Drops every message with the given id. An unknown id leaves the list's contents unchanged.
     */
    override fun removeErrorMessage(id: Long) {
        mutableState.update {
            it.copy(errorMessages = it.errorMessages.filter { it.id != id })
        }
    }


    /**
     * Emitting to a MutableStateFlow never suspends, so this only sets the value to Idle.
     */
    fun clearEvents() = viewModelScope.launch {
        mutableEvents.emit(BitmapCropEvent.Idle)
    }

    fun saveBitmap(bitmap: Bitmap) = viewModelScope.launch(Dispatchers.IO) {
        // With no successful earlier load there is nothing to write to, so the save stops with an
        // error event.
        val uri = selectedUri ?: run {
            mutableEvents.value = BitmapCropEvent.Error("No image selected")
            return@launch
        }
        try {
            // Mode "wt" truncates and writes the output from the start; PNG is lossless, so the
            // quality of 100 has no effect.
            getApplication<Application>().contentResolver.openOutputStream(uri, "wt")?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            mutableEvents.value = BitmapCropEvent.Saved(uri)
        } catch (e: Exception) {
            KLog.error(tag(), "Error saving bitmap", e)
            mutableEvents.value = BitmapCropEvent.Error("Error saving bitmap")
        }
    }

    /**
     * Parses the string with toUri and hands it to loadImage, which starts its own coroutine.
     */
    fun loadFromUriString(uriString: String) = viewModelScope.launch(Dispatchers.IO) {
        loadImage(uriString.toUri())
    }

    fun loadImage(uri: Uri?) = viewModelScope.launch(Dispatchers.IO) {
        // A null Uri reports the same error as saving with no image and leaves the state
        // untouched.
        if (uri == null) {
            mutableEvents.value = BitmapCropEvent.Error("No image selected")
            return@launch
        }
        try {
            val bitmap = decodeBitmap(getApplication(), uri)
            // Recorded after the decode, so a failure keeps the previous image as the save target.
            selectedUri = uri
            // Publish the decoded bitmap on the main thread
            launch(Dispatchers.Main) {
                // The copy keeps the current errorMessages and only replaces the bitmap.
                mutableState.update { it.copy(bitmap = bitmap) }
            }
        } catch (e: Exception) {
            KLog.error(tag(), "Error loading image", e)
            // On any decode failure, both the shown bitmap and selectedUri stay as they were.
            mutableEvents.value = BitmapCropEvent.Error("Error loading image")
        }
    }

    /**
     * Silences the deprecation warning for MediaStore.Images.Media.getBitmap, which is reached
     * only below API 28.
     */
    @Suppress("DEPRECATION")
    private fun decodeBitmap(context: Context, uri: Uri): Bitmap {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // pre-Android P (API 28)
            MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri)
        } else {
            // Android P (API 28) and newer
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            // Throws on unreadable or undecodable content, and the catch in loadImage turns that
            // into an error event.
            ImageDecoder.decodeBitmap(source)
        }
    }

}
