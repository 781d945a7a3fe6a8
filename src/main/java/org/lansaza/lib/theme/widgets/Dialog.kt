/*
 * Wraps the Material AlertDialog in the app's title and body text styles and surface background,
 * so callers pass only strings, callbacks and a modifier.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.lansaza.lib.theme.KustomTheme

/** The app's alert dialog: a title, a message and a confirm and a dismiss button. */
@Composable
fun AppAlertDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    dismissLabel: String,
    onDismiss: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // onDismissRequest fires when the dialog is dismissed from outside, such as by back or a tap
    // beside it, apart from onDismiss, which the dismiss button calls.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        title = { Text(text = title, style = KustomTheme.typography.title) },
        text = { Text(text = message, style = KustomTheme.typography.body) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(text = confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(text = dismissLabel) } },
        backgroundColor = KustomTheme.colors.surface,
    )
}
