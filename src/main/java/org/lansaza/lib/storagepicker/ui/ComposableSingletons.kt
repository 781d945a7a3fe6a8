/*
 * Holds prebuilt composable lambdas for the storage picker: text content for its buttons, and
 * preview content that renders StoragePicker idle and mid-move and UriPicker with a fixed file
 * URI. The label lambdas are RowScope extensions, so they can only be invoked from a Row-scoped
 * content slot such as a button's. Both labels take their text from string resources and their
 * style from the theme's button typography. Every preview passes an empty callback, so interacting
 * with a preview does nothing.
 */
package org.lansaza.lib.storagepicker.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.l
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.ThemeAccessor
import resources.R

/**
 * Provides lambdas used by the storage picker UI
 */
object ComposableSingletons {
    //region AppButton labels
    val pickFolderLabelLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_pick_folder),
            modifier = Modifier.padding(horizontal = 32.dp),
            style = ThemeAccessor.getThemeTypo().button
        )
    }

    /**
     * Unlike the pick-folder label, this one adds no horizontal padding, so its width comes from
     * the text alone.
     */
    val maybeLaterLabelLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_maybe_later),
            style = ThemeAccessor.getThemeTypo().button
        )
    }

    //endregion
    //region Preview Composables
    val pickerPreviewLambda: @Composable () -> Unit = {
        StoragePicker(
            state = StoragePickerUiState(
                movingData = false,
                skipEnabled = true
            ), {})
    }

    /**
     * Shows the picker while data is moving, at 0.3f progress; skipEnabled keeps its default here.
     */
    val pickerPreviewFadedLambda: @Composable () -> Unit = {
        StoragePicker(
            state = StoragePickerUiState(
                movingData = true,
                movingProgress = 0.3f
            ), {})
    }

    /**
     * Wraps the picker in a padded Box with a themed background, so the preview renders against a
     * surface instead of bare.
     */
    val uriPreviewLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .l()
                .background(MaterialTheme.colors.c())
                .padding(20.dp),
            contentAlignment = Alignment.i()
        ) {
            // The trailing empty lambda discards the picker's callback.
            UriPicker(uri = Uri.parse("file:///foo")) {}
        }
    }
    //endregion
}
