/*
 * Preview that shows AppSnackbar centered on the card container background with fixed sample data,
 * plus a composable that renders AppSnackbar for any supplied SnackbarData.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.theme.KustomTheme

object SnackbarPreviews {
    @Preview
    @Composable
    fun snackbarPreview() {
        Box(
            modifier = Modifier
                .background(KustomTheme.colors.cardContainer),
            contentAlignment = Alignment.Center
        ) {
            AppSnackbar(
                snackbarData = SnackbarPreviewData()
            )
        }
    }

    @Composable
    fun snackbarContent(snackbarData: SnackbarData) {
        AppSnackbar(snackbarData = snackbarData)
    }

}

/** Sample data for the snackbar preview. */
private class SnackbarPreviewData : SnackbarData {
    override val message: String = "This is a snackbar message"
    override val actionLabel: String = "ACTION"
    override val duration: SnackbarDuration = SnackbarDuration.Short
    /**
     * Action and dismiss are no-ops, so invoking them on this sample changes nothing.
     */
    override fun performAction() {}
    override fun dismiss() {}
}
