/*
 * Wraps the Material snackbar host and snackbar so that the app's theme supplies their default
 * shape, colours and elevation. AppSnackbarHost draws each SnackbarData taken from the host state
 * through AppSnackbar, unless the caller passes another snackbar lambda. Two previews render the
 * host in light and dark mode.
 */
package org.lansaza.lib.theme.widgets

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.theme.KustomTheme

@Composable
fun AppSnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    snackbar: @Composable (SnackbarData) -> Unit = { AppSnackbar(it) }
) = SnackbarHost(
    hostState = hostState,
    modifier = modifier,
    snackbar = snackbar
)

@Composable
fun AppSnackbar(
    snackbarData: SnackbarData,
    modifier: Modifier = Modifier,
    actionOnNewLine: Boolean = false,
    shape: Shape = MaterialTheme.shapes.small,
    containerColor: Color = KustomTheme.colors.surface,
    contentColor: Color = KustomTheme.colors.onSurface,
    actionColor: Color = KustomTheme.colors.primary,
    elevation: Dp = 6.dp
) {
    // Arguments are passed by position, so their order must match Material Snackbar's SnackbarData
    // overload: data, modifier, actionOnNewLine, shape, background, content, action colour,
    // elevation. The three colours share one type, so swapping them still compiles.
    Snackbar(
        snackbarData,
        modifier,
        actionOnNewLine,
        shape,
        containerColor,
        contentColor,
        actionColor,
        elevation
    )
}

@Preview("Snackbar Light", uiMode = UI_MODE_NIGHT_NO)
@Preview("Snackbar Dark", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewSnackBar() {
    KustomTheme {
        // The preview host state holds no snackbar, so the host draws nothing until showSnackbar
        // is called on it. remember keeps the same state across recompositions.
        AppSnackbarHost(hostState = remember { SnackbarHostState() })
    }
}
