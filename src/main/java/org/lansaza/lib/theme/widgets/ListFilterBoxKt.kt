/*
 * Renders a tappable rounded chip that shows a small caption above its current value. The enabled
 * flag only changes the border color, and taps reach onClick either way. All shapes, colors,
 * paddings and text styles come from KustomTheme.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.KustomTheme

@Composable
internal fun ListFilterBox(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The clip comes before clickable so the ripple stays inside the theme's low shape. The
    // background and border use the same shape so their edges line up.
    Box(
        modifier = modifier
            .clip(KustomTheme.shapes.low)
            .background(Color.Transparent, KustomTheme.shapes.low)
            .border(
                2.dp,
                when (enabled) {
                    // When enabled is true the 2.dp outline uses the secondary color, and when it
                    // is false it uses surfaceVariant.
                    true -> KustomTheme.colorScheme.secondary
                    false -> KustomTheme.colorScheme.surfaceVariant
                },
                KustomTheme.shapes.low
            )
            .clickable {
                onClick()
            }) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = KustomTheme.paddings.element,
                    vertical = KustomTheme.paddings.split
                )
        ) {
            Text(
                text = title,
                style = KustomTheme.typography.micro,
                color = KustomTheme.colorScheme.onSurface
            )
            // The value uses the zone style in the primary color, while the title above it uses
            // micro in onSurface.
            Text(
                text = value,
                style = KustomTheme.typography.zone,
                color = KustomTheme.colorScheme.primary
            )
        }
    }
}
