/*
 * Provides themed Compose widgets built around one rounded, bordered and padded container,
 * BoxedBox, which BoxedText and BoxedDropdownMenu wrap to show text or a pick list.
 * CheckerPatternBox paints a checker pattern under a gradient behind its content, sizing both
 * painters from the measured layout, and HeaderBox is a titled section whose body can be folded
 * open and shut. Each widget keeps its UI state locally in remember or rememberSaveable and
 * reports choices only through callbacks. Colors, shapes, spacing and type default to KustomTheme
 * values, and the preview functions at the end render sample instances.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.dpToPx
import org.lansaza.lib.theme.painter.rememberCheckerPatternPainter
import org.lansaza.lib.theme.painter.rememberLinearGradientPainter
import resources.R

/**
 * Wraps content in an outer box clipped and filled in the theme's box shape, then an inner padded
 * box; alignment and propagateMinConstraints act on the outer box, so they place the padded box
 * rather than the content directly.
 */
@Suppress("MagicNumber")
@Composable
fun BoxedBox(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    borderWidth: Dp = 1.dp,
    borderColor: Color = KustomTheme.colors.border,
    background: Color = KustomTheme.colors.surface,
    paddingHorizontal: Dp = KustomTheme.dimens.paddingHorizontal,
    paddingVertical: Dp = KustomTheme.dimens.spacing,
    content: @Composable BoxScope.() -> Unit,
) {
    // Clipping before the background keeps the fill and any child drawing inside the rounded
    // shape; the chain is held in a var so the border can be appended afterwards.
    var currentModifier =
        modifier
            .clip(KustomTheme.shapes.box)
            .background(background, KustomTheme.shapes.box)
    // The border is only drawn when it has a visible width
    if (borderWidth > 0.dp) {
        // Added last, the border draws over the background along the same shape.
        currentModifier = currentModifier.border(borderWidth, borderColor, KustomTheme.shapes.box)
    }
    Box(
        modifier = currentModifier,
        contentAlignment = alignment,
        propagateMinConstraints = propagateMinConstraints,
    ) {
        // Padding sits on an inner box so it insets content from the border; with the defaults
        // that is the theme's paddingHorizontal sideways and spacing vertically.
        Box(
            modifier = Modifier.padding(horizontal = paddingHorizontal, vertical = paddingVertical),
        ) {
            content()
        }
    }
}

/**
 * Shows text inside a BoxedBox; the click handler is only enabled when onClick is given, so with
 * onClick null taps do nothing.
 */
@Composable
fun BoxedText(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = KustomTheme.typography.bodyMedium,
    color: Color = KustomTheme.colors.primary,
    label: String? = null,
    onClick: (() -> Unit)? = null,
) {
    BoxedBox(
        modifier =
            modifier.clickable(enabled = onClick != null, onClickLabel = text) {
                onClick?.invoke()
            },
    ) {
        // The label is shown as a hint while the text is empty
        if (text.isEmpty() && !label.isNullOrEmpty()) {
            // The hint is drawn in the error color, and the empty text Text still follows it.
            Text(
                text = label,
                color = KustomTheme.colors.error,
                style = textStyle,
            )
        }
        Text(
            text = text,
            color = color,
            style = textStyle,
        )
    }
}

/**
 * Shows the given text with an expand icon in a BoxedBox and toggles a menu of the entries on tap;
 * choosing one closes the menu and passes its key to onValueChanged, while the shown text stays
 * whatever the caller passes in.
 */
@Suppress("MagicNumber")
@Composable
fun BoxedDropdownMenu(
    text: String,
    entries: Map<String, String>,
    modifier: Modifier = Modifier,
    onValueChanged: (String) -> Unit,
) {
    // Held in remember, so the menu starts closed again whenever this widget re-enters
    // composition.
    var expanded by remember { mutableStateOf(false) }
    // wrapContentSize keeps this box tight around the clickable anchor, which the DropdownMenu is
    // positioned against.
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopStart),
    ) {
        BoxedBox(
            modifier = Modifier.clickable { expanded = !expanded },
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = text,
                    color = KustomTheme.colors.primary,
                    style = KustomTheme.typography.bodySmall,
                )
                // The expand icon is turned a quarter turn; its empty description leaves it
                // unnamed for accessibility.
                Icon(
                    painter = painterResource(R.drawable.ic_expand),
                    contentDescription = "",
                    modifier = Modifier.rotate(90f),
                    tint = KustomTheme.colors.primary,
                )
            }
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
            },
        ) {
            // Entries show their value and report their key
            for (entry in entries) {
                // Items follow the map's iteration order, which for mapOf is insertion order; the
                // menu is closed before the callback runs.
                DropdownMenuItem(
                    onClick = {
                        expanded = false
                        onValueChanged(entry.key)
                    },
                ) {
                    Text(text = entry.value)
                }
            }
        }
    }
}

/**
 * Draws the painter tinted with the theme primary color in a fixed 28 dp surface with the Material
 * small shape; with the default 2 dp padding the icon itself gets 24 dp.
 */
@Suppress("MagicNumber")
@Composable
fun BoxedIcon(
    painter: Painter,
    contentDescription: String,
    modifier: Modifier = Modifier,
    background: Color = KustomTheme.colors.surface,
    padding: Dp = 2.dp,
) {
    Surface(
        modifier = modifier.size(28.dp),
        shape = MaterialTheme.shapes.small,
        color = background,
    ) {
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.padding(padding),
            tint = KustomTheme.colors.primary,
        )
    }
}

/**
 * Layers a checker pattern of size-dp cells, a two-color gradient and then the content. Both
 * painters need the box's pixel size, which is only known after layout, so the first pass uses
 * Size.Zero and the measured size then recomposes with correctly sized painters.
 */
@Suppress("MagicNumber")
@Composable
fun CheckerPatternBox(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.TopStart,
    size: Dp = 10.dp,
    color1: Color = KustomTheme.colors.checkerFirst,
    color2: Color = KustomTheme.colors.checkerSecond,
    gradientStart: Color = Color.Transparent,
    gradientEnd: Color = KustomTheme.colors.overlay,
    content: @Composable BoxScope.() -> Unit,
) {
    // Measured size of the content box, used to size both painters
    var pivotState by remember { mutableStateOf(Size.Zero) }
    // toInt drops the fraction of the pixel value, so a cell of 27.5 px becomes 27.
    val checkerPainter =
        rememberCheckerPatternPainter(
            pivotState,
            dpToPx(size).toInt(),
            color1,
            color2,
        )
    // By default the gradient runs from transparent to the theme overlay color.
    val gradientPainter =
        rememberLinearGradientPainter(
            pivotState,
            listOf(gradientStart, gradientEnd),
        )
    Box(
        modifier = modifier,
    ) {
        // The checker paint draws first and the gradient paint over it, with content on top;
        // writing an unchanged Size leaves the state equal, so layout does not loop recomposing.
        Box(
            modifier =
                Modifier
                    .paint(checkerPainter)
                    .paint(gradientPainter)
                    .onGloballyPositioned { coordinates ->
                        pivotState = coordinates.size.toSize()
                    },
            contentAlignment = alignment,
        ) {
            content()
        }
    }
}

/**
 * Shows a header row and, when open, the content; expandable headers add a rotating icon, a click
 * target and a closing divider. The default color is primary only when the header can collapse and
 * starts collapsed, and it is computed from the parameters, not from the toggled state.
 */
@Suppress("MagicNumber")
@Composable
fun HeaderBox(
    header: String,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    expandable: Boolean = true,
    textStyle: TextStyle = KustomTheme.typography.titleSmall,
    color: Color =
        if (expandable && !expanded) {
            KustomTheme.colors.primary
        } else {
            KustomTheme.colors.secondary
        },
    content: @Composable BoxScope.() -> Unit,
) {
    // Headers that cannot be collapsed always show their content
    var isExpanded by rememberSaveable { mutableStateOf(expanded || !expandable) }
    // The same icon turns between 90 and 270 degrees, pointing opposite ways when open and closed;
    // since isExpanded is saved, a later change to expanded has no effect.
    val rotation by animateFloatAsState(if (isExpanded) 270f else 90f)
    Column(
        modifier = modifier,
    ) {
        // Only expandable headers get the 20 dp minimum height and the toggle.
        Row(
            modifier =
                if (expandable) {
                    Modifier
                        .defaultMinSize(minHeight = 20.dp)
                        .clickable { isExpanded = !isExpanded }
                } else {
                    Modifier
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title and spacer both take weight 1f, so they split the width left after the icon
            // equally and long titles are limited to that half.
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(vertical = 8.dp)
                        .fillMaxWidth(),
            ) {
                Text(
                    text = header,
                    color = color,
                    style = textStyle,
                )
            }
            Spacer(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
            )
            if (expandable) {
                Icon(
                    painter = painterResource(R.drawable.ic_expand),
                    contentDescription = "",
                    modifier =
                        Modifier
                            .rotate(rotation)
                            .size(16.dp),
                    tint = KustomTheme.colors.primary,
                )
            }
        }
        // Content fades and resizes in and out with AnimatedVisibility's default transitions when
        // toggled.
        AnimatedVisibility(
            visible = isExpanded,
        ) {
            Box {
                content()
            }
        }
        // The 8 dp spacer plus the divider's 8 dp vertical padding put 16 dp above the line and 8
        // dp below it.
        if (expandable) {
            Spacer(modifier = Modifier.height(8.dp))
            Divider(
                modifier = Modifier.padding(vertical = 8.dp),
                color = KustomTheme.colors.divider,
                thickness = 1.dp,
            )
        }
    }
}

/**
 * Previews a two-entry dropdown whose selection callback does nothing.
 */
@Composable
@Preview(showBackground = false)
fun BoxedDropdownMenuPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        BoxedDropdownMenu(
            text = "Drop Down",
            entries =
                mapOf(
                    "first" to "1",
                    "second" to "2",
                ),
        ) { }
    }
}

@Composable
@Preview(showBackground = false)
fun BoxedIconPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
        ) {
            BoxedIcon(
                painter = painterResource(R.drawable.ic_icon_set),
                contentDescription = "",
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
fun BoxedTextPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        BoxedText(text = "A test text", onClick = {})
    }
}

/**
 * A white first color shows the checker against the theme's second checker color.
 */
@Composable
@Preview(showBackground = false)
fun CheckerPatternBoxPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        CheckerPatternBox(color1 = Color.White) {
            Text("Some text")
        }
    }
}

/**
 * A non-expandable header, so the content is always shown with no icon or divider.
 */
@Composable
@Preview(showBackground = false)
fun HeaderBoxPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        HeaderBox(header = "Non expandable header", expandable = false) {
            Text(
                modifier = Modifier.padding(horizontal = 8.dp),
                text = "This is the content",
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
fun HeaderBoxCompactPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        HeaderBox(header = "An header", expandable = false) {
            Text(
                modifier = Modifier.padding(horizontal = 8.dp),
                text = "This is the content",
            )
        }
    }
}

/**
 * Starts open, so the default header color is the theme secondary.
 */
@Composable
@Preview(showBackground = false)
fun HeaderBoxExpandedPreview() {
    Box(
        modifier = Modifier.padding(8.dp),
    ) {
        HeaderBox(header = "Expandable header", expanded = true) {
            Text(
                modifier = Modifier.padding(horizontal = 8.dp),
                text = "This is the content",
            )
        }
    }
}
