/*
 * Holds ready-made composable lambdas for the icon picker's snackbar host, title, loading, error,
 * icon preview and settings menu slots. Each lambda is created once, when the object is
 * initialized, and its getter returns that same instance on every call. The settings menu ties its
 * options to the stored preferences by using the key names from IconPickerSettings as option
 * identifiers.
 */
package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import iconview.IconCell
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.theme.AppTheme
import res.R
import resources.stringResource
import unnamed.SettingsOption

object ComposableSingletons {
    private var snackbarHostContent: @Composable (SnackbarHostState) -> Unit = {
        SnackbarHost(it)
    }
    private var titleContent: @Composable () -> Unit = {
        Text(
            stringResource(R.string.editor_settings_fonticon_icon),
            style = AppTheme.typography.title
        )
    }
    private var loadingContent: @Composable () -> Unit = {
        LoadingIndicator()
    }
    private var errorContent: @Composable () -> Unit = {
        ErrorContent("Failed to load icons", onRetry = {})
    }
    /**
     * first() throws NoSuchElementException if the icon registry is empty, so this preview needs
     * at least one registered icon.
     */
    private var iconPreviewContent: @Composable () -> Unit = {
        IconCell(icon = IconData.registry.values.first())
    }
    /**
     * The option list is rebuilt on each composition of this lambda. Its ids must match the
     * IconPickerSettings keys so that a toggle can be mapped back to the stored flag.
     */
    private var settingsMenuContent: @Composable () -> Unit = {
        val options = listOf(
            SettingsOption(
                IconPickerSettings.showLabelsKey.name,
                R.string.icon_picker_settings_show_labels,
                R.drawable.ic_label,
                true
            ),
            SettingsOption(
                IconPickerSettings.compactViewKey.name,
                R.string.icon_picker_settings_compact_view,
                R.drawable.ic_compact_view,
                false
            )
        )
        SettingsMenu(options, onToggle = {})
    }

    /**
     * Each getter hands back the stored lambda and does not build a new one.
     */
    fun getSnackbarHostContent(): @Composable (SnackbarHostState) -> Unit {
        return this.snackbarHostContent
    }

    fun getTitleContent(): @Composable () -> Unit {
        return this.titleContent
    }

    fun getLoadingContent(): @Composable () -> Unit {
        return this.loadingContent
    }

    fun getErrorContent(): @Composable () -> Unit {
        return this.errorContent
    }

    fun getIconPreviewContent(): @Composable () -> Unit {
        return this.iconPreviewContent
    }

    fun getSettingsMenuContent(): @Composable () -> Unit {
        return this.settingsMenuContent
    }
}
