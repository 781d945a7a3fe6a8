/*
 * Themed Compose buttons built on Material's Button, plus factories that produce their
 * ButtonColors. AppButton passes its arguments to Button unchanged and only sets flat, themed
 * defaults. AppBaseIconButton wraps AppButton around a single Icon whose tint follows the enabled
 * state. AppIconButton and AppToolbarButton choose a size, padding and shape and then delegate to
 * AppBaseIconButton. LoginButton calls Button directly with an icon-and-label row. Default values
 * read KustomTheme, which the preview supplies by wrapping its content in KustomTheme.
 */
package org.lansaza.lib.theme.widgets

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.KustomTheme
import resources.R

/**
 * Renders a flat button (zero elevation at rest and when pressed) with the login drawable and a
 * label, so the login and logout variants differ only in their text unless the caller passes its
 * own icon or text.
 */
@Composable
public fun LoginButton(
    onClick: () -> Unit,
    login: Boolean,
    modifier: Modifier = Modifier,
    // The default label depends on whether the button logs in or out
    text: String = stringResource(if (login) R.string.settings_login else R.string.settings_logout),
    icon: Painter = painterResource(R.drawable.ic_login),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
    ),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = activeButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the Text beside the icon already labels the button
            // for accessibility.
            Icon(
                painter = icon,
                contentDescription = null,
                tint = KustomTheme.kcolors.onAccent,
            )
            // The weight gives the text all the row width left over after the icon and the 8dp
            // gap, so on a button stretched by the modifier the icon stays at the start and the
            // label fills the rest.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = KustomTheme.ktypography.button,
            )
        }
    }
}

/**
 * Differs from Material's Button only in its defaults: no elevation, the small theme shape and
 * activeButtonColors. The interaction source is remembered at each call site, so press state
 * survives recomposition.
 */
@Composable
public fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
    ),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = activeButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
): Unit {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors,
        contentPadding = contentPadding,
        content = content,
    )
}

/**
 * Defaults to 28dp wide by 44dp tall, which is taller than AppIconButton's 28dp square, so the
 * button offers a larger touch area inside a toolbar.
 */
@Composable
public fun AppToolbarButton(
    painter: Painter,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = transparentButtonColors(),
    enabled: Boolean = true,
    width: Dp = 28.dp,
    height: Dp = 44.dp,
): Unit {
    // PaddingValues takes start, top, end and bottom in that order: toolbarPadding on both sides
    // and p3 above and below.
    val buttonPadding = PaddingValues(
        KustomTheme.kdimens.toolbarPadding,
        KustomTheme.kdimens.p3,
        KustomTheme.kdimens.toolbarPadding,
        KustomTheme.kdimens.p3,
    )
    AppBaseIconButton(
        painter = painter,
        contentDescription = contentDescription,
        contentPadding = buttonPadding,
        onClick = { onClick() },
        modifier = modifier.size(width, height),
        colors = colors,
        enabled = enabled,
    )
}

/**
 * Maps the theme's accessible colour and onAccent onto Material's background and content slots. By
 * default the disabled background is the same accessible colour at ContentAlpha.disabled alpha, so
 * a disabled button keeps its hue but fades.
 */
@Composable
public fun activeButtonColors(
    containerColor: Color = KustomTheme.kcolors.accessibleColorOnWhite,
    contentColor: Color = KustomTheme.kcolors.onAccent,
    disabledContainerColor: Color =
        KustomTheme.kcolors.accessibleColorOnWhite.copy(alpha = ContentAlpha.disabled),
    disabledContentColor: Color = KustomTheme.kcolors.disabled,
): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = containerColor,
    contentColor = contentColor,
    disabledBackgroundColor = disabledContainerColor,
    disabledContentColor = disabledContentColor,
)

/**
 * Same mapping as activeButtonColors, with the theme tint as the background and its faded copy as
 * the disabled background.
 */
@Composable
public fun tintedButtonColors(
    containerColor: Color = KustomTheme.kcolors.tint,
    contentColor: Color = KustomTheme.kcolors.onAccent,
    disabledContainerColor: Color =
        KustomTheme.kcolors.tint.copy(alpha = ContentAlpha.disabled),
    disabledContentColor: Color = KustomTheme.kcolors.disabled,
): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = containerColor,
    contentColor = contentColor,
    disabledBackgroundColor = disabledContainerColor,
    disabledContentColor = disabledContentColor,
)

/**
 * Keeps the active background but draws content in the theme's error colour, so only the label and
 * icon signal the error state.
 */
@Composable
public fun errorButtonColors(
    containerColor: Color = KustomTheme.kcolors.accessibleColorOnWhite,
    contentColor: Color = KustomTheme.kcolors.error,
    disabledContainerColor: Color =
        KustomTheme.kcolors.accessibleColorOnWhite.copy(alpha = ContentAlpha.disabled),
    disabledContentColor: Color = KustomTheme.kcolors.disabled,
): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = containerColor,
    contentColor = contentColor,
    disabledBackgroundColor = disabledContainerColor,
    disabledContentColor = disabledContentColor,
)

/**
 * The disabled content default is computed from the contentColor argument, so overriding
 * contentColor also changes it. For example, passing Color.Red gives a disabled content colour of
 * red at ContentAlpha.disabled alpha.
 */
@Composable
public fun transparentButtonColors(
    containerColor: Color = Color.Transparent,
    contentColor: Color = KustomTheme.kcolors.onSurface,
    disabledContainerColor: Color = Color.Transparent,
    disabledContentColor: Color =
        contentColor.copy(alpha = ContentAlpha.disabled),
): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = containerColor,
    contentColor = contentColor,
    disabledBackgroundColor = disabledContainerColor,
    disabledContentColor = disabledContentColor,
)

/**
 * Defaults to a 28dp square with p2 padding on every side and the theme's iconButtonShape, which
 * replaces the buttonShape default of AppBaseIconButton.
 */
@Composable
public fun AppIconButton(
    painter: Painter,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = transparentButtonColors(),
    enabled: Boolean = true,
    width: Dp = 28.dp,
    height: Dp = 28.dp,
): Unit {
    val buttonShape = KustomTheme.kshapes.iconButtonShape
    val buttonPadding = PaddingValues(
        KustomTheme.kdimens.p2,
        KustomTheme.kdimens.p2,
        KustomTheme.kdimens.p2,
        KustomTheme.kdimens.p2,
    )
    AppBaseIconButton(
        painter = painter,
        contentDescription = contentDescription,
        contentPadding = buttonPadding,
        onClick = { onClick() },
        modifier = modifier.width(width).height(height),
        shape = buttonShape,
        colors = colors,
        enabled = enabled,
    )
}

/**
 * Callers must supply contentPadding, because each wrapper sets its own and the Material default
 * padding would leave too little room for the icon.
 */
@Composable
public fun AppBaseIconButton(
    painter: Painter,
    contentDescription: String?,
    contentPadding: PaddingValues,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = KustomTheme.kshapes.buttonShape,
    colors: ButtonColors = transparentButtonColors(),
    enabled: Boolean = true,
) {
    // The caller's modifier comes first in the chain, so a size or height it already fixes sets
    // the constraints and this 28dp height cannot override it. This height only takes effect when
    // the caller leaves the height open.
    AppButton(
        onClick = { onClick() },
        modifier = modifier.height(28.dp),
        enabled = enabled,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        // The tint is read from the same colors object for the current enabled flag, so a disabled
        // button draws its icon in disabledContentColor. The value call reads the State that
        // contentColor returns.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            tint = colors.contentColor(enabled).value,
        )
    }
}

/**
 * Renders both the login and logout variants in dark and light modes. The light preview draws a
 * background so that the light content stays visible.
 */
@Preview(name = "Dark", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "Light", showBackground = true, uiMode = UI_MODE_NIGHT_NO)
@Composable
internal fun AppButtonPreview(): Unit {
    KustomTheme {
        Column {
            LoginButton(
                onClick = {},
                login = true,
            )
            LoginButton(
                onClick = {},
                login = false,
            )
        }
    }
}
