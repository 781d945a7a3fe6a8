/*
 * Wraps creating and showing a Snackbar in a Runnable, so showSnackBar can hand it to
 * runOnUiThread.
 */
package org.lansaza.app

import android.view.View
import com.google.android.material.snackbar.Snackbar

internal class SnackbarRunnable(
    private val view: View,
    private val message: String,
    private val length: Int
) : Runnable {
    override fun run() {
        Snackbar.make(view, message, length).show()
    }
}
