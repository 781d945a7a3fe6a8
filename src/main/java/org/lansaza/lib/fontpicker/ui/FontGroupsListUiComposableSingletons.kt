package org.lansaza.lib.fontpicker.ui

import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.q8
import androidx.compose.foundation.layout.x9_2
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.dk
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.fontpicker.data.FontFilterCatalog
import org.lansaza.lib.fontpicker.data.FontGroupLoader
import org.lansaza.lib.fontpicker.provider.FontPreviewProvider
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppSnackbarHost
import org.lansaza.lib.theme.widgets.listFilterBox
import resources.R

/**
 * Shared composable lambdas used by the font groups list UI and its previews.
 */
internal object FontGroupsListUiComposableSingletons {
    /**
     * The host state is passed through unchanged. The padding comes from x9_2.F turned into
     * padding values.
     */
    val snackbarHost: @Composable (dk) -> Unit = { hostState ->
        AppSnackbarHost(
            hostState,
            Modifier.padding(x9_2.F(q8.a, currentComposer, 6).asPaddingValues()),
        )
    }

    val topBarTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.editor_settings_text_font),
            style = KustomTheme.typography.title,
        )
    }

    /**
     * The chevron is rotated 180 degrees to point the other way. The font_variants string is
     * passed as the content description, so accessibility services read it.
     */
    val variantsIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_chevron),
            stringResource(R.string.font_variants),
            Modifier.rotate(180.0f),
            KustomTheme.colors.iconTint,
        )
    }

    /**
     * The callbacks in these previews do nothing, so user interaction never changes the shown
     * state.
     */
    val previewFontPicker: @Composable () -> Unit = {
        FontPickerScreen(
            FontPickerUiState(fontGroups = FontGroupLoader.fontGroups()),
            onChange = {},
        )
    }

    /**
     * This preview covers the picker with no font groups at all.
     */
    val previewEmptyFontPicker: @Composable () -> Unit = {
        FontPickerScreen(
            FontPickerUiState(fontGroups = emptyList()),
            onChange = {},
        )
    }

    val previewFilterBox: @Composable () -> Unit = {
        listFilterBox(
            Modifier,
            "BoxTitle",
            "Value",
            false,
            {},
        )
    }

    val previewSearchField: @Composable () -> Unit = {
        FontSearchField(
            FontPickerUiState(fontGroups = FontGroupLoader.fontGroups()),
            FontFilterCatalog.defaultEntry().label(),
            {},
        )
    }

    val previewFontList: @Composable () -> Unit = {
        FontPreviewList(
            "A brown quick fox jumps over the lazy dog",
            FontGroupLoader.fontGroups(),
            FontPreviewProvider(),
            onChange = {},
        )
    }

    /**
     * first() throws NoSuchElementException on an empty list, so this preview only renders when
     * FontGroupLoader.fontGroups() returns at least one group.
     */
    val previewFontGroup: @Composable () -> Unit = {
        FontPreviewSample(
            "A brown quick fox jumps over the lazy dog",
            FontGroupLoader.fontGroups().first(),
            FontPreviewProvider(),
            onChange = {},
        )
    }
}
