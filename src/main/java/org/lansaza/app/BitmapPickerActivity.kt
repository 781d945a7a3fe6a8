/*
 * Drives the picker from the view model's state. The mode and file path extras go to updateMode
 * once. Each state then does one of three things: it opens the system document picker with a MIME
 * filter, sends a temporary file to BitmapCropActivity, or ends the screen. The results of both
 * the document picker and the crop screen go into copyUri, and its outcome comes back as Saved or
 * Error. Cancelling either launched screen finishes without a result.
 */
package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModel
import org.lansaza.lib.bitmappicker.ui.PickerState

/**
 * Host of the bitmap picker (org.lansaza.DIALOG_BITMAP_PICKER): lets the user choose an image, or
 * crop the one the preference has, and copies it into the space's storage; the caller gets its
 * kfile URI as org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class BitmapPickerActivity : ComponentActivity() {

    private val viewModel: BitmapPickerViewModel by viewModels()

    /**
     * The file last sent to the crop screen. The crop screen writes back into that same file, so
     * the cropper callback copies it after the crop.
     */
    private var pickedFile: Uri? = null

    /**
     * A null URI means the user backed out of the document picker, which ends the picker with no
     * result.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) viewModel.copyUri(uri) else finish()
    }

    private val cropper = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val file = pickedFile
        // Copies the cropped file only when the result is RESULT_OK and a file was recorded; a
        // cancelled crop ends the picker.
        if (result.resultCode == RESULT_OK && file != null) viewModel.copyUri(file) else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, since on recreation the retained view model already has the
        // mode.
        if (savedInstanceState == null) {
            viewModel.updateMode(
                intent.getStringExtra("org.lansaza.extra.BITMAP_PICKER_MODE"),
                intent.getStringExtra("org.lansaza.extra.BITMAP_PICKER_FILE_PATH"),
            )
        }
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                when (state) {
                    // The three document modes differ only in the MIME types offered: any image,
                    // SVG only, or GIF and video.
                    PickerState.ModeOne -> imagePicker.launch(arrayOf("image/*"))
                    PickerState.ModeTwo -> imagePicker.launch(arrayOf("image/svg+xml"))
                    PickerState.ModeThree -> imagePicker.launch(arrayOf("image/gif", "video/*"))
                    is PickerState.ModeFileA -> crop(Uri.fromFile(state.tempFile))
                    is PickerState.ModeFileB -> crop(Uri.fromFile(state.tempFile))
                    is PickerState.Saved -> {
                        val uri = Uri.Builder().scheme("kfile")
                            .authority("org.lansaza.space.${state.spaceId.id}")
                            .appendPath(state.fileName)
                            .build()
                        setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", uri.toString()))
                        finish()
                    }
                    is PickerState.Error -> {
                        Toast.makeText(this@BitmapPickerActivity, state.message, Toast.LENGTH_LONG).show()
                        finish()
                    }
                    // A null state means nothing has been set yet, so nothing is launched.
                    null -> {}
                }
            }
        }
    }

    /** Edit and crop of the current file both go through the app's crop screen. */
    private fun crop(file: Uri) {
        // Recorded before the launch so the cropper callback knows which file to copy.
        pickedFile = file
        cropper.launch(Intent(this, BitmapCropActivity::class.java).setData(file))
    }
}
