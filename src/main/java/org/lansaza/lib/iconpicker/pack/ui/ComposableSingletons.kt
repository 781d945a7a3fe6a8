/*
 * Holds fixed composable lambdas for the icon pack picker: a snackbar host, a retry label, the
 * picker title, and previews of a collection item and the placeholder. Each is a stored property
 * of a singleton object, so every reference yields the same lambda instance.
 */
package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.theme.KustomTheme
import resources.R

// Composable lambdas used by the icon pack picker UI
object ComposableSingletons {

    val snackbarHost: @Composable (SnackbarHostState) -> Unit = { SnackbarHost(it) }

    /**
     * The RowScope receiver matches the content slot of a Material button, which lays its children
     * out in a row.
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_retry))
    }

    val pickerTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.editor_settings_fonticon_pack),
            style = KustomTheme.typography.title,
        )
    }

    /**
     * Renders one collection item with fixed sample data and every icon in IconData.all. The
     * remembered no-op click handler keeps the same lambda across recompositions.
     */
    val collectionItemPreview: @Composable () -> Unit = {
        IconCollectionItem(
            collection = IconCollectionInfo(
                "mdi",
                "Material Design Icons",
                1000,
                emptyList(),
                "Material Design",
                false,
                source = IconCollectionSource.ICONIFY,
            ),
            icons = IconData.all.values.toList(),
            onClick = remember { {} },
        )
    }

    val placeholderPreview: @Composable () -> Unit = {
        IconPackPickerPlaceholder()
    }
}
