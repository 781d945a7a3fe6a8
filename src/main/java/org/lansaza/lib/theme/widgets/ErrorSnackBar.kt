/*
 * Shows the first pending error from an ErrorMessageSource in the scaffold's snackbar, with an
 * uppercased close label as its action, and reports that error's id through onErrorDismissed once
 * the snackbar goes away. At most one error is on screen per composition; any later error shows
 * only after uiState changes.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import messages.ErrorMessageSource
import resources.R
import java.util.Locale

@Composable
fun ErrorSnackBar(
    uiState: ErrorMessageSource,
    scaffoldState: ScaffoldState,
    onErrorDismissed: (errorId: Long) -> Unit
) {
    if (uiState.errorMessages.isNotEmpty()) {
        val context = LocalContext.current
        // Only the head of the list is shown; keying remember on uiState re-reads the head when a
        // new state object arrives.
        val errorMessage = remember(uiState) { uiState.errorMessages[0] }
        val errorMessageText: String = remember(uiState) { errorMessage.text(context) }
        val closeLabel = stringResource(R.string.action_close)
        // The effect restarts only when the id, text or scaffold changes. showSnackbar suspends
        // until the snackbar is dismissed or its action is pressed. If a key change cancels the
        // effect first, onErrorDismissed is skipped for that error.
        LaunchedEffect(errorMessage.id, errorMessageText, scaffoldState) {
            // If there's an error, show a snack bar with the error message
            scaffoldState.snackbarHostState.showSnackbar(
                message = errorMessageText,
                actionLabel = closeLabel.uppercase(Locale.ROOT)
            )
            // Once the message is displayed and dismissed, notify the caller
            onErrorDismissed(errorMessage.id)
        }
    }
}
