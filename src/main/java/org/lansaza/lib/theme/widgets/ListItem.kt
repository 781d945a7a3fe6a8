/*
 * Builds themed Compose list rows: a clickable radio row, a general row with an optional leading
 * icon, primary and secondary text, an extra slot and a trailing box, and an inset divider.
 * Spacing, sizes, colors and text styles come from KustomTheme, so rows placed together line up.
 * The preview functions render IconListItem with and without an icon, secondary text and trailing
 * content.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.theme.KustomTheme
import resources.R

/**
 * The row and the radio button both call onClick. The button only shows the checked value passed
 * in, so the caller must change that state inside onClick for the selection to move.
 */
@Composable
fun RadioListItem(
    text: String,
    checked: Boolean = false,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { onClick() },
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.SPACING_LARGE),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = checked,
            onClick = { onClick() }
        )
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            style = KustomTheme.typography.body
        )
    }
}

@Composable
@Preview(showBackground = false)
fun IconListItemNoContentPreview() {
    val painter = painterResource(R.drawable.ic_blur)
    IconListItem(
        text = "Das Item",
        icon = painter,
        secondaryText = "A long description that might span over different lines",
        onClick = {}
    )
}

@Composable
@Preview(showBackground = false)
fun IconListItemWithBoxedTextPreview() {
    val painter = painterResource(R.drawable.ic_global)
    IconListItem(
        text = "A content",
        icon = painter,
        onClick = {},
        content = { Text("8") }
    )
}

@Composable
@Preview(showBackground = false)
fun IconListItemNoIconNoContentPreview() {
    IconListItem(
        text = "A list item with no content",
        onClick = {}
    )
}

/**
 * contentPaddingVertical is used as the row's minimum height, not as padding. Taller content still
 * grows the row beyond that height.
 */
@Composable
fun IconListItem(
    text: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    icon: Painter? = null,
    iconColor: Color = KustomTheme.colors.onSurface,
    iconModifier: Modifier = Modifier,
    maxLines: Int = 3,
    contentPaddingVertical: Dp = KustomTheme.dimens.LIST_ITEM_MIN_HEIGHT,
    onClick: (()->Unit)? = null,
    icon2: (@Composable () -> Unit)? = null,
    content: (@Composable BoxScope.() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = contentPaddingVertical)
            .let { if (onClick != null) it.clickable { onClick() } else it },
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.SPACING_XXLARGE),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.let {
            Icon(
                painter = it,
                contentDescription = null,
                modifier = iconModifier
                    .width(KustomTheme.dimens.LIST_ICON_SIZE)
                    .height(KustomTheme.dimens.LIST_ICON_SIZE),
                tint = iconColor
            )
        }
        // weight(1f) gives the text column all the width left after the icon and the trailing box.
        // Long text therefore wraps instead of pushing the trailing content out of the row.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = text,
                color = KustomTheme.colors.onSurface,
                style = KustomTheme.typography.body
            )
            // Only a non-null result of nullIfBlank is drawn as a caption. The caption is cut off
            // with an ellipsis after maxLines lines, which is 3 by default.
            secondaryText?.nullIfBlank()?.let {
                Text(
                    text = it,
                    style = KustomTheme.typography.caption,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    color = KustomTheme.colors.onSurfaceMediumEmphasis
                )
            }
            // icon2 is drawn below the texts inside the weighted column, so it shares the column's
            // width.
            icon2?.invoke()
        }
        // The Box supplies the BoxScope receiver that content expects and places it at the row's
        // end.
        content?.let {
            Box {
                it()
            }
        }
    }
}

@Composable
fun ListDivider(
    modifier: Modifier = Modifier,
    color: Color = KustomTheme.colors.divider,
    thickness: Dp = 1.dp
) {
    Divider(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = color,
        thickness = thickness
    )
}
