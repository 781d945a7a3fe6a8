/*
 * Keeps the bitmap picker's UI state: a sealed state type, and a ViewModel that exposes it as a
 * flow starting at null. updateMode turns a mode string and an optional path into a state. copyUri
 * copies a content URI into the storage of the space named in saved state, then reports Saved or
 * Error. All work runs on the IO dispatcher in viewModelScope, and each call only writes the final
 * state, so overlapping calls leave whichever finished last.
 */
package org.lansaza.lib.bitmappicker.ui

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.Stable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlin.io.copyTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.lansaza.config.SpaceId
import org.lansaza.config.ThemeDefaults.Picker.Editor.Image.Target
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.md5
import org.lansaza.lib.extensions.toLogTag
import org.lansaza.storage.SpaceStorage

/**
 * Bitmap picker UI state
 */
@Stable
sealed class PickerState {
    object ModeOne : PickerState()
    object ModeTwo : PickerState()
    object ModeThree : PickerState()
    /**
     * The file in ModeFileA and ModeFileB is one that existed when updateMode built the state.
     */
    data class ModeFileA(val tempFile: File) : PickerState()
    data class ModeFileB(val tempFile: File) : PickerState()
    data class Saved(val fileName: String, val spaceId: SpaceId) : PickerState()
    data class Error(val message: String) : PickerState()

}

/**
 * A ViewModel for the bitmap picker UI
 */
@HiltViewModel
class BitmapPickerViewModel @Inject constructor(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * Stays null until the first updateMode or save finishes.
     */
    private val mutableState = MutableStateFlow<PickerState?>(null)
    val state = mutableState.asStateFlow()

    fun copyUri(uri: Uri): Job =
        viewModelScope.launch(Dispatchers.IO){
            KLog.info(toLogTag(), "Saving URI: $uri")
            // The name is built from the URI's text alone, and the FileOutputStream in saveFile
            // truncates any file that already has it.
            val name = "IMG${uri.toString().md5()}"
            // saveFile starts its own job in viewModelScope rather than a child of this one, so
            // joining the Job copyUri returns need not wait for the copy.
            saveFile(name){ out->
                out.copyUriContent(uri)
            }
        }

    fun updateMode(mode: String?, path: String?): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // The throws for a missing path in the Edit and Crop branches are caught below and
            // turned into Error.
            val returnState = try {
                // Matching uses the lowercased mode, so only a Target value written in lowercase can
                // match. A null mode falls through to the error branch.
                when(mode?.lowercase()){
                    Target.Bitmap.value ->
                        PickerState.ModeOne
                    Target.Vector.value ->
                        PickerState.ModeTwo
                    Target.Movie.value ->
                        PickerState.ModeThree
                    // A null path, or a path whose file does not exist, throws here.
                    Target.Edit.value ->
                        PickerState.ModeFileA(
                            path?.let { File(it) }?.takeIf{ it.exists() }
                            ?:throw IllegalArgumentException("No file path provided")
                        )
                    Target.Crop.value ->
                        PickerState.ModeFileB(
                            path?.let { File(it) }?.takeIf{ it.exists() }
                            ?:throw IllegalArgumentException("No file path provided")
                        )
                    else ->{
                        KLog.errorWithTrace(toLogTag(), "Invalid mode")
                        PickerState.Error("Invalid mode")

                    }
                }
            } catch (e: Exception) {
                KLog.error(toLogTag(), "Error updating mode", e)
                PickerState.Error("Error updating mode")
            }
            mutableState.value = returnState
        }

    private fun saveFile(name: String, out: (FileOutputStream)->Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // When the space ID is missing or cannot be parsed, the state becomes Error and no
            // file is written.
            val spaceId = savedStateHandle.get<String>("kustom.extra.SPACE_ID")

            if (spaceId == null) {
                KLog.errorWithTrace(toLogTag(), "No space ID found")
                mutableState.value = PickerState.Error("No space ID found")
                return@launch
            }

            val location = SpaceId.fromString(spaceId) ?: run {
                mutableState.value = PickerState.Error("Invalid space ID: $spaceId")
                return@launch
            }

            KLog.info(toLogTag(), "Storing file on $location storage")
            val storage = SpaceStorage[location]
            // The result of mkdirs is ignored, so a root that cannot be created only fails when
            // the stream opens inside the try.
            val file = File(storage.getRoot(getApplication<Application>()).apply { mkdirs() }, name)

            try {
                // use closes the stream even if out throws, and Saved is set only after the stream
                // has closed.
                FileOutputStream(file).use { fos ->
                    out(fos)
                }
                KLog.info(toLogTag(), "File saved as $name")
                mutableState.value = PickerState.Saved(name, location)
            } catch (e: Exception) {
                KLog.error(toLogTag(), "Error saving file", e)
                mutableState.value = PickerState.Error("Error saving file")
            }


        }

    /**
     * If openInputStream returns null, nothing is copied and the file stays empty, yet saveFile
     * still reports Saved.
     */
    private fun FileOutputStream.copyUriContent(uri: Uri){
        getApplication<Application>()
            .contentResolver
            .openInputStream(uri)
            ?.use { it.copyTo(this) }
    }
}
