/*
 * Defines the colors, text styles, sizes and shapes the app's Compose screens draw with, and
 * installs them. KustomTheme(theme) picks the dark or light palette through isDarkTheme and builds
 * text styles from it with typographyFor. It provides all four groups through static composition
 * locals and runs the content inside a MaterialTheme made from the same colors. Screens read the
 * values back through the KustomTheme object, getting the nearest provided values, or the dark
 * defaults outside any provider. The many alias properties are getters over a few stored values,
 * so changing a stored value moves every alias with it.
 */
package org.lansaza.lib.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.lansaza.lib.options.Theme

/**
 * Colors of the app's Compose screens. The screens read them as KustomTheme.colors, and under the
 * older spellings kcolors and colorScheme, which are the same values.
 */
@Immutable
data class KustomColors(
    val isDark: Boolean,
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val error: Color,
    val success: Color,
    val warning: Color,
    val neutral: Color,
    val disabled: Color,
    val divider: Color,
    val checkerFirst: Color,
    val checkerSecond: Color,
    val previewBackground: Color,
    val backgroundDrawer: Color,
    val formula: FormulaColors,
) {
    /**
     * These aliases are getters recomputed on each read from the constructor values, so a copy()
     * with a new onSurface also changes text, tint and the other onSurface aliases.
     */
    val onAccent: Color get() = onPrimary
    /**
     * In the dark palette this is primary; in the light palette a fixed color is returned instead
     * of primary.
     */
    val accessibleColorOnWhite: Color get() = if (isDark) primary else Color(0xFF0B57A8)
    val tint: Color get() = onSurface
    val iconTint: Color get() = onSurface.copy(alpha = 0.8f)
    val text: Color get() = onSurface
    val textColor: Color get() = onSurface
    val textBody: Color get() = onSurface
    val primaryText: Color get() = onSurface
    /**
     * Text tones are onSurface at falling alpha: 0.74 for medium emphasis, 0.7 secondary, 0.6
     * labels, 0.38 hints, so each keeps the palette's hue.
     */
    val secondaryText: Color get() = onSurface.copy(alpha = 0.7f)
    val onSurfaceMediumEmphasis: Color get() = onSurface.copy(alpha = 0.74f)
    val textLabel: Color get() = onSurface.copy(alpha = 0.6f)
    val textHint: Color get() = onSurface.copy(alpha = 0.38f)
    val textCursor: Color get() = primary
    val textFieldBackground: Color get() = surfaceVariant
    val textFieldBorder: Color get() = divider
    val border: Color get() = divider
    val cardContainer: Color get() = surfaceVariant
    /**
     * A 20% alpha copy of success, so it follows whichever palette is active.
     */
    val successContainer: Color get() = success.copy(alpha = 0.2f)
    val onPrimaryContainer: Color get() = onSurface
    /**
     * checkerDark maps to checkerSecond and checkerLight to checkerFirst in both palettes.
     */
    val checkerDark: Color get() = checkerSecond
    val checkerLight: Color get() = checkerFirst
    val formulaTheme: FormulaColors get() = formula
    /**
     * overlay is the background at 60% alpha.
     */
    val overlay: Color get() = background.copy(alpha = 0.6f)
}

/** Colors of the parts of a formula when it is highlighted in a text field. */
@Immutable
data class FormulaColors(
    val text: Color,
    val function: Color,
    val literal: Color,
    val delimiter: Color,
    val bracket: Color,
    val punctuation: Color,
    val error: Color,
)

/** Text styles; typography and ktypography are the same values. */
@Immutable
data class KustomTypography(
    val title: TextStyle,
    val subtitle: TextStyle,
    val body: TextStyle,
    val bodySmall: TextStyle,
    val label: TextStyle,
    val caption: TextStyle,
    val button: TextStyle,
    val mono: TextStyle,
    val micro: TextStyle,
) {
    /**
     * Heading aliases all return title, the 20 sp medium style from typographyFor.
     */
    val h6: TextStyle get() = title
    val titleStyle: TextStyle get() = title
    val sheetTitle: TextStyle get() = title
    val sectionTitle: TextStyle get() = subtitle
    val headerStyle: TextStyle get() = subtitle
    val titleSmall: TextStyle get() = subtitle
    val subtitle1: TextStyle get() = subtitle
    /**
     * subtitle2 is the only subtitle alias with its own size: subtitle's 16 sp cut to 14 sp,
     * keeping weight and color.
     */
    val subtitle2: TextStyle get() = subtitle.copy(fontSize = 14.sp)
    val body1: TextStyle get() = body
    val bodyMedium: TextStyle get() = body
    val textStyle: TextStyle get() = body
    val bodyMono: TextStyle get() = mono
    /**
     * Monospace at label's size; with typographyFor's values that is 12 sp instead of mono's 14
     * sp.
     */
    val labelMono: TextStyle get() = mono.copy(fontSize = label.fontSize)
    /**
     * The button style has Color.Unspecified, so Text using it takes the surrounding content
     * color, such as a button's.
     */
    val labelLarge: TextStyle get() = button
    val buttonStyle: TextStyle get() = button
    val toolbarText: TextStyle get() = subtitle
    val zone: TextStyle get() = caption
}

/**
 * Sizes and spaces. The screens read them under many group names (dimens, kdimens, dims,
 * dimensions, spacing, spacings, spaces, paddings, grid), all pointing at these values.
 */
@Immutable
data class KustomDimens(
    val p1: Dp = 2.dp,
    val p2: Dp = 4.dp,
    val p3: Dp = 8.dp,
    val p4: Dp = 12.dp,
    val p5: Dp = 16.dp,
    val p6: Dp = 24.dp,
    val p7: Dp = 32.dp,
    val iconSize: Dp = 24.dp,
    val iconCellSize: Dp = 72.dp,
    val iconCellSizeCompact: Dp = 56.dp,
    val listItemMinHeight: Dp = 56.dp,
    val buttonWidth: Dp = 120.dp,
    val cornerRadius: Dp = 8.dp,
) {
    /**
     * Each alias resolves to one of p1 to p7 or a named size, so KustomDimens(p3 = 10.dp) moves
     * spacing, padding, itemSpacing and element together; by default they read 8 dp.
     */
    val spacing: Dp get() = p3
    val spacingMedium: Dp get() = p4
    val spacingLarge: Dp get() = p5
    val medium: Dp get() = p4
    val default: Dp get() = p5
    val padding: Dp get() = p3
    val paddingHorizontal: Dp get() = p5
    val paddingVertical: Dp get() = p3
    val horizontalPadding: Dp get() = p5
    val verticalPadding: Dp get() = p3
    val itemPaddingHorizontal: Dp get() = p5
    val screenPadding: Dp get() = p5
    val sheetPadding: Dp get() = p5
    val sheetBottomSpace: Dp get() = p7
    val titlePadding: Dp get() = p4
    val sectionSpacing: Dp get() = p6
    val itemSpacing: Dp get() = p3
    val iconSpacing: Dp get() = p2
    val gridSpacing: Dp get() = p2
    val listItemSpacing: Dp get() = p2
    /**
     * The small gaps for icons, grid, list items and toolbar all share p2, 4 dp by default.
     */
    val toolbarPadding: Dp get() = p2
    val minButtonWidth: Dp get() = buttonWidth
    val listEntryMinHeight: Dp get() = listItemMinHeight
    val element: Dp get() = p3
    val screen: Dp get() = p5
    val split: Dp get() = p2
    /**
     * The upper-case names are aliases too: MARGIN_SMALL is p2 (4 dp), SPACING_LARGE p5 (16 dp),
     * SPACING_XXLARGE p7 (32 dp).
     */
    val MARGIN_SMALL: Dp get() = p2
    val SPACING_LARGE: Dp get() = p5
    val SPACING_XXLARGE: Dp get() = p7
    val LIST_ICON_SIZE: Dp get() = iconSize
    val LIST_ITEM_MIN_HEIGHT: Dp get() = listItemMinHeight
}

/** Shapes; shapes and kshapes are the same values. */
@Immutable
data class KustomShapes(
    val low: Shape = RoundedCornerShape(4.dp),
    val medium: Shape = RoundedCornerShape(8.dp),
    val large: Shape = RoundedCornerShape(16.dp),
) {
    val box: Shape get() = medium
    val card: Shape get() = medium
    val buttonShape: Shape get() = medium
    /**
     * iconButtonShape and bottomSheet do not come from the constructor shapes; bottomSheet rounds
     * only its two top corners, by 16 dp.
     */
    val iconButtonShape: Shape get() = CircleShape
    val bottomSheet: Shape get() = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
}

/**
 * Used when isDarkTheme returns true, and the default of the color local outside a KustomTheme
 * provider.
 */
private val DarkColors = KustomColors(
    isDark = true,
    primary = Color(0xFF4FC3F7),
    onPrimary = Color(0xFF00131C),
    secondary = Color(0xFF80CBC4),
    background = Color(0xFF121212),
    onBackground = Color(0xFFECECEC),
    surface = Color(0xFF1E1E1E),
    onSurface = Color(0xFFECECEC),
    surfaceVariant = Color(0xFF2A2A2A),
    onSurfaceVariant = Color(0xFFBDBDBD),
    error = Color(0xFFEF5350),
    success = Color(0xFF66BB6A),
    warning = Color(0xFFFFB74D),
    neutral = Color(0xFF9E9E9E),
    disabled = Color(0xFF616161),
    divider = Color(0x1FFFFFFF),
    checkerFirst = Color(0xFF3A3A3A),
    checkerSecond = Color(0xFF2A2A2A),
    previewBackground = Color(0xFF000000),
    backgroundDrawer = Color(0xFF181818),
    formula = FormulaColors(
        text = Color(0xFFECECEC),
        function = Color(0xFF4FC3F7),
        literal = Color(0xFFAED581),
        delimiter = Color(0xFFFFB74D),
        bracket = Color(0xFFBA68C8),
        punctuation = Color(0xFF9E9E9E),
        error = Color(0xFFEF5350),
    ),
)

/**
 * Used for LIGHT and LIGHT_NEW, and for SYSTEM when the device is not in dark mode.
 */
private val LightColors = KustomColors(
    isDark = false,
    primary = Color(0xFF0277BD),
    onPrimary = Color(0xFFFFFFFF),
    secondary = Color(0xFF00796B),
    background = Color(0xFFFAFAFA),
    onBackground = Color(0xFF1C1C1C),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF1C1C1C),
    surfaceVariant = Color(0xFFF0F0F0),
    onSurfaceVariant = Color(0xFF5F5F5F),
    error = Color(0xFFC62828),
    success = Color(0xFF2E7D32),
    warning = Color(0xFFEF6C00),
    neutral = Color(0xFF757575),
    disabled = Color(0xFFBDBDBD),
    divider = Color(0x1F000000),
    checkerFirst = Color(0xFFFFFFFF),
    checkerSecond = Color(0xFFE0E0E0),
    previewBackground = Color(0xFFEEEEEE),
    backgroundDrawer = Color(0xFFF5F5F5),
    formula = FormulaColors(
        text = Color(0xFF1C1C1C),
        function = Color(0xFF0277BD),
        literal = Color(0xFF558B2F),
        delimiter = Color(0xFFEF6C00),
        bracket = Color(0xFF8E24AA),
        punctuation = Color(0xFF757575),
        error = Color(0xFFC62828),
    ),
)

/**
 * Builds each style from one 14 sp base in onSurface, so switching palettes recolors all text;
 * label and caption take the palette's textLabel and secondaryText aliases.
 */
private fun typographyFor(colors: KustomColors): KustomTypography {
    val base = TextStyle(color = colors.onSurface, fontSize = 14.sp)
    return KustomTypography(
        title = base.copy(fontSize = 20.sp, fontWeight = FontWeight.Medium),
        subtitle = base.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium),
        body = base,
        bodySmall = base.copy(fontSize = 12.sp),
        label = base.copy(fontSize = 12.sp, color = colors.textLabel),
        caption = base.copy(fontSize = 12.sp, color = colors.secondaryText),
        button = base.copy(color = Color.Unspecified, fontWeight = FontWeight.Medium),
        mono = base.copy(fontFamily = FontFamily.Monospace),
        micro = base.copy(fontSize = 10.sp),
    )
}

/**
 * Static locals: a new value recomposes the whole provided subtree rather than tracking each
 * reader, which suits values that change only with the theme. These defaults are what screens get
 * when reading KustomTheme outside the KustomTheme composable.
 */
private val LocalKustomColors = staticCompositionLocalOf { DarkColors }
private val LocalKustomTypography = staticCompositionLocalOf { typographyFor(DarkColors) }
private val LocalKustomDimens = staticCompositionLocalOf { KustomDimens() }
private val LocalKustomShapes = staticCompositionLocalOf { KustomShapes() }

/** What the screens read inside [KustomTheme] content. */
object KustomTheme {
    /**
     * colors, kcolors and colorScheme read the same local, so they cannot differ; the same holds
     * for each group of names below.
     */
    val colors: KustomColors
        @Composable @ReadOnlyComposable get() = LocalKustomColors.current
    val kcolors: KustomColors
        @Composable @ReadOnlyComposable get() = LocalKustomColors.current
    val colorScheme: KustomColors
        @Composable @ReadOnlyComposable get() = LocalKustomColors.current

    val typography: KustomTypography
        @Composable @ReadOnlyComposable get() = LocalKustomTypography.current
    val ktypography: KustomTypography
        @Composable @ReadOnlyComposable get() = LocalKustomTypography.current

    /**
     * Nine names, one local: each returns the KustomDimens provided by the nearest KustomTheme.
     */
    val dimens: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val kdimens: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val dims: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val dimensions: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val spacing: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val spacings: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val spaces: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val paddings: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current
    val grid: KustomDimens
        @Composable @ReadOnlyComposable get() = LocalKustomDimens.current

    val shapes: KustomShapes
        @Composable @ReadOnlyComposable get() = LocalKustomShapes.current
    val kshapes: KustomShapes
        @Composable @ReadOnlyComposable get() = LocalKustomShapes.current
}

/** True when [theme] draws dark; SYSTEM follows the phone, DEFAULT is the app's dark theme. */
@Composable
fun isDarkTheme(theme: Theme): Boolean = when (theme) {
    // SYSTEM follows the device's dark mode setting.
    Theme.SYSTEM -> isSystemInDarkTheme()
    // Besides SYSTEM, only LIGHT and LIGHT_NEW give false; the else branch makes any other value
    // dark.
    Theme.LIGHT, Theme.LIGHT_NEW -> false
    else -> true
}

/**
 * The theme every Compose screen of the app draws with: provides [KustomTheme]'s values and a
 * matching MaterialTheme for the material widgets.
 */
@Composable
fun KustomTheme(theme: Theme = Theme.DARK_NEW, content: @Composable () -> Unit) {
    // The default DARK_NEW falls to the else branch of isDarkTheme, so a call without a theme
    // draws dark.
    val colors = if (isDarkTheme(theme)) DarkColors else LightColors
    // Branches on colors.isDark, not on the theme, so the Material palette agrees with the chosen
    // KustomColors; only eight fields are passed, and the other Material colors keep the
    // darkColors or lightColors defaults.
    val material = if (colors.isDark) {
        darkColors(
            primary = colors.primary, onPrimary = colors.onPrimary, secondary = colors.secondary,
            background = colors.background, onBackground = colors.onBackground,
            surface = colors.surface, onSurface = colors.onSurface, error = colors.error,
        )
    } else {
        lightColors(
            primary = colors.primary, onPrimary = colors.onPrimary, secondary = colors.secondary,
            background = colors.background, onBackground = colors.onBackground,
            surface = colors.surface, onSurface = colors.onSurface, error = colors.error,
        )
    }
    // Typography is rebuilt from the chosen colors so text matches the palette; dimens and shapes
    // always get their default values here.
    CompositionLocalProvider(
        LocalKustomColors provides colors,
        LocalKustomTypography provides typographyFor(colors),
        LocalKustomDimens provides KustomDimens(),
        LocalKustomShapes provides KustomShapes(),
    ) {
        // MaterialTheme sits inside the provider, so content sees both the Kustom values and
        // matching Material colors for stock widgets such as AlertDialog.
        MaterialTheme(colors = material, content = content)
    }
}
