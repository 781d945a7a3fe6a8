/*
 * Holds the fixed composable slot contents for the preset export screen: empty top-bar actions, a
 * snackbar host, the export button label and the top-bar title. Each is stored as a lambda value,
 * so callers can pass it straight into a matching slot parameter. The text slots read localized
 * strings and theme typography when composed.
 */
package org.lansaza.lib.editor.presetexport.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppSnackbarHost
import resources.R

internal object PresetExportComposables {
    // Top app bar actions: intentionally empty
    val topBarActions: @Composable RowScope.() -> Unit = {}

    // Snackbar host padded by the window insets
    val snackbarHost: @Composable (SnackbarHostState) -> Unit = {
        AppSnackbarHost(
            it,
            Modifier.padding(
                WindowInsets.navigationBars.asPaddingValues()
            )
        )
    }

    /**
     * Fills a RowScope slot, such as a button's content, with the localized export label in button
     * typography.
     */
    val exportButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.action_export),
            style = KustomTheme.typography.button
        )
    }

    /**
     * Title uses the preset-export settings string in title typography.
     */
    val topBarTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.settings_preset_export),
            style = KustomTheme.typography.title
        )
    }
}
