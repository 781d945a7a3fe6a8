/*
 * Declares ready-made button labels and a preview composable that stacks the theme's button
 * variants for side-by-side comparison. The label properties are composable lambdas with a
 * RowScope receiver, which buttonShowcase hands to AppButton as its content. buttonShowcase lays
 * out a column: text buttons in enabled and disabled states with default and tinted colors, two
 * LoginButton calls, then two rows of icon buttons. All click handlers are empty lambdas, so
 * nothing in the showcase reacts to taps.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import icons.R
import org.lansaza.lib.theme.KustomTheme

object ButtonComposables {
    /**
     * Each label is typed as a RowScope extension so it can be passed directly as a button's
     * content slot. The text style is read from KustomTheme.typography.button when the lambda runs
     * inside composition, so it follows whatever theme is active at that point.
     */
    val activeEnabledLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Active Enabled",
            style = KustomTheme.typography.button
        )
    }

    val activeDisabledLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Active Disabled",
            style = KustomTheme.typography.button
        )
    }

    val tintedEnabledLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Tinted Enabled",
            style = KustomTheme.typography.button
        )
    }

    val tintedDisabledLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Tinted Disabled",
            style = KustomTheme.typography.button
        )
    }

    /**
     * The single-character label is used only by the last text button in the showcase, where it
     * shows how a button renders with minimal content.
     */
    val shortLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "A",
            style = KustomTheme.typography.button
        )
    }

    /**
     * The Column puts 8dp between children, and the rows of icon buttons below also space their
     * items 8dp apart.
     */
    val buttonShowcase: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Active Enabled
            AppButton(
                onClick = {},
                content = activeEnabledLabel
            )

            // Active Disabled
            AppButton(
                onClick = {},
                enabled = false,
                content = activeDisabledLabel
            )

            // Tinted Enabled
            AppButton(
                onClick = {},
                colors = tintedButtonColors(),
                content = tintedEnabledLabel
            )

            // Tinted Disabled
            val tintedDisabledColors = tintedButtonColors()
            // Combining enabled = false with the tinted palette shows the disabled state of that
            // palette rather than of the default colors.
            AppButton(
                onClick = {},
                enabled = false,
                colors = tintedDisabledColors,
                content = tintedDisabledLabel
            )

            // Label button
            val labelColors = tintedButtonColors()
            // This button uses the same settings as the tinted disabled one above and differs only
            // in its label, so the two can be compared for width alone.
            AppButton(
                onClick = {},
                enabled = false,
                colors = labelColors,
                content = shortLabel
            )

            // Both LoginButton calls pass an empty click handler and a boolean positionally, and
            // they differ only in that boolean, so both values appear next to each other.
            LoginButton({}, true)

            LoginButton({}, false)

            // Icon buttons
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This first icon button passes no colors, so it uses AppIconButton's default. The
                // next three pass the transparent, tinted and error palettes in that order.
                AppIconButton(
                    painter = painterResource(R.drawable.ic_save),
                    contentDescription = "",
                    onClick = {}
                )
                // The color helpers are called inside the composable lambda, so they run again on
                // every recomposition of this Row.
                val editColors = transparentButtonColors()
                AppIconButton(
                    painter = painterResource(R.drawable.ic_action_edit),
                    contentDescription = "",
                    onClick = {},
                    colors = editColors
                )
                val checkColors = tintedButtonColors()
                AppIconButton(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = "",
                    onClick = {},
                    colors = checkColors
                )
                val deleteColors = errorButtonColors()
                AppIconButton(
                    painter = painterResource(R.drawable.ic_action_delete),
                    contentDescription = "",
                    onClick = {},
                    colors = deleteColors
                )
            }

            // Flat icon buttons
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This row repeats the icons and palette order of the row above but uses
                // AppToolbarButton, so each column can be compared across the two button types.
                AppToolbarButton(
                    painter = painterResource(R.drawable.ic_save),
                    contentDescription = "",
                    onClick = {}
                )
                val editColors = transparentButtonColors()
                AppToolbarButton(
                    painter = painterResource(R.drawable.ic_action_edit),
                    contentDescription = "",
                    onClick = {},
                    colors = editColors
                )
                val checkColors = tintedButtonColors()
                AppToolbarButton(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = "",
                    onClick = {},
                    colors = checkColors
                )
                // Names such as editColors and deleteColors repeat those from the previous Row,
                // which is allowed because each Row lambda has its own scope.
                val deleteColors = errorButtonColors()
                AppToolbarButton(
                    painter = painterResource(R.drawable.ic_action_delete),
                    contentDescription = "",
                    onClick = {},
                    colors = deleteColors
                )
            }
        }
    }
}
