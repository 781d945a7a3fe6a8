/*
 * Loads the image named by the launch intent into the crop view model, shows the crop UI and
 * reacts to the view model's events. A Saved event ends the screen with RESULT_OK. An Error event
 * shows a toast and keeps the screen open.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.lansaza.lib.bitmapcrop.ui.BitmapCropEvent
import org.lansaza.lib.bitmapcrop.ui.BitmapCropUI
import org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel
import org.lansaza.lib.theme.KustomTheme

/**
 * Host of the crop screen: crops the image of the intent's data URI and writes it back to the
 * same URI as PNG; the caller gets RESULT_OK with that URI.
 */
class BitmapCropActivity : ComponentActivity() {

    private val viewModel: BitmapCropViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads only on first creation, because the view model outlives a recreation and already
        // holds the image then.
        if (savedInstanceState == null) viewModel.loadImage(intent.data)
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is BitmapCropEvent.Saved -> {
                        // The URI goes both as the intent's data and as the VALUE_PICKER_RESULT
                        // string, so a caller can read either. BitmapPickerActivity's cropper only
                        // checks the result code.
                        setResult(RESULT_OK, Intent().setData(event.uri)
                            .putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", event.uri.toString()))
                        finish()
                    }
                    is BitmapCropEvent.Error -> {
                        Toast.makeText(this@BitmapCropActivity, event.message, Toast.LENGTH_LONG).show()
                        // The screen stays open after an error, and the event is cleared once it
                        // has been shown.
                        viewModel.clearEvents()
                    }
                    else -> {}
                }
            }
        }
        setContent {
            KustomTheme {
                BitmapCropUI(viewModel = viewModel, onCancel = { finish() })
            }
        }
    }
}
