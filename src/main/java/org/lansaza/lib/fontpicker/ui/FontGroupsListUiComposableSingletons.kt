/*
 * Keeps the font picker's shared composable lambdas as vals on one object, so each is built once
 * when the object is first used and then reused. Three pieces belong to the real screen: the
 * snackbar host, the top bar title and the variants icon. The rest are preview lambdas that render
 * the picker screen, filter box, search field, list and a single group from loader data, with
 * no-op callbacks.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.fontpicker.data.FontFilterRepository
import org.lansaza.lib.fontpicker.data.FontGroupLoader
import org.lansaza.lib.fontpicker.provider.FontPreviewProvider
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppSnackbarHost
import org.lansaza.lib.theme.widgets.ListFilterBox
import resources.R

/**
 * Shared composable lambdas used by the font groups list UI and its previews.
 */
internal object FontGroupsListUiComposableSingletons {
    /**
     * The host state is passed through unchanged. The padding keeps clear of the navigation bar.
     */
    val snackbarHost: @Composable (SnackbarHostState) -> Unit = { hostState ->
        AppSnackbarHost(
            hostState,
            Modifier.padding(WindowInsets.navigationBars.asPaddingValues()),
        )
    }

    /**
     * The title text comes from a string resource, so it follows the app's locale, and uses the
     * theme's title typography.
     */
    val topBarTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.editor_settings_text_font),
            style = KustomTheme.typography.title,
        )
    }

    /**
     * The rotation of 180 degrees turns the chevron drawable to face the other way. The string
     * resource serves as the icon's content description.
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
     * The screen gets the loader's font groups. Because onChange does nothing, the preview never
     * changes state.
     */
    val previewFontPicker: @Composable () -> Unit = {
        FontPickerScreen(
            FontPickerUiState(fontGroups = FontGroupLoader.fontGroups()),
            onChange = {},
        )
    }

    /**
     * This is the same screen with an empty group list, to show how it renders with nothing to
     * list.
     */
    val previewEmptyFontPicker: @Composable () -> Unit = {
        FontPickerScreen(
            FontPickerUiState(fontGroups = emptyList()),
            onChange = {},
        )
    }

    /**
     * The title and value are literal placeholders, and the flag and callback are fixed.
     */
    val previewFilterBox: @Composable () -> Unit = {
        ListFilterBox(
            Modifier,
            "BoxTitle",
            "Value",
            false,
            {},
        )
    }

    /**
     * The label shown is the filter that the source group selects when given null.
     */
    val previewSearchField: @Composable () -> Unit = {
        FontSearchField(
            FontPickerUiState(fontGroups = FontGroupLoader.fontGroups()),
            FontFilterRepository.getSourceGroup().selectedFilter(null).label(),
            {},
        )
    }

    /**
     * The sample sentence is drawn in every loaded group, using a new preview provider.
     */
    val previewFontList: @Composable () -> Unit = {
        FontPreviewList(
            "A brown quick fox jumps over the lazy dog",
            FontGroupLoader.fontGroups(),
            FontPreviewProvider(),
            onChange = {},
        )
    }

    /**
     * first() throws NoSuchElementException if the loader returns no groups.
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
