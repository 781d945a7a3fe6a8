package org.lansaza.config

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import org.lansaza.lib.utils.SingletonHolder

/**
 * The system's colors: the wallpaper color scheme (primary, secondary, tertiary, dark or light)
 * and the Material You tonal palettes (accent 1-3, neutral 1-2, tones 0 = white to 1000 = black).
 * The scheme is read once and kept until refresh() (wallpaper or colors changed).
 */
class SystemColorsConfig private constructor(private val context: Context) {

    companion object : SingletonHolder<SystemColorsConfig, Context>({ SystemColorsConfig(it.applicationContext ?: it) }) {

        /**
         * The system tonal palettes; the prefix names the framework colors ("system_accent1_500").
         */
        enum class MaterialPalette(val resourcePrefix: String) {
            ACCENT1("system_accent1"),
            ACCENT2("system_accent2"),
            ACCENT3("system_accent3"),
            NEUTRAL1("system_neutral1"),
            NEUTRAL2("system_neutral2")
        }

        /**
         * The colors of the current wallpaper.
         */
        class ColorScheme(
            @ColorInt private val primary: Int,
            @ColorInt private val secondary: Int,
            @ColorInt private val tertiary: Int,
            val isDark: Boolean
        ) {
            @ColorInt
            fun getPrimaryColor(): Int = primary

            @ColorInt
            fun getSecondaryColor(): Int = secondary

            @ColorInt
            fun getTertiaryColor(): Int = tertiary
        }
    }

    @Volatile
    private var scheme: ColorScheme? = null

    /**
     * Forgets the scheme, so the next read asks the system again.
     */
    fun refresh() {
        scheme = null
    }

    fun colorScheme(): ColorScheme {
        return scheme ?: loadScheme().also { scheme = it }
    }

    /**
     * A tone of one palette. From Android 12 the system's own color; before that (or for a tone
     * the system has none for) the tone is laid on the wallpaper color as lightness.
     */
    @ColorInt
    fun materialColor(palette: MaterialPalette, tone: Int, scheme: ColorScheme): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val id = context.resources.getIdentifier("${palette.resourcePrefix}_$tone", "color", "android")
            if (id != 0) {
                return context.getColor(id)
            }
        }
        val base = when (palette) {
            MaterialPalette.ACCENT1, MaterialPalette.NEUTRAL1, MaterialPalette.NEUTRAL2 -> scheme.getPrimaryColor()
            MaterialPalette.ACCENT2 -> scheme.getSecondaryColor()
            MaterialPalette.ACCENT3 -> scheme.getTertiaryColor()
        }
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(base, hsl)
        // Neutral palettes keep only a hint of the wallpaper's hue
        when (palette) {
            MaterialPalette.NEUTRAL1 -> hsl[1] *= 0.08f
            MaterialPalette.NEUTRAL2 -> hsl[1] *= 0.16f
            else -> {}
        }
        hsl[2] = (1000 - tone.coerceIn(0, 1000)) / 1000f
        return ColorUtils.HSLToColor(hsl)
    }

    private fun loadScheme(): ColorScheme {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                val colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
                if (colors != null) {
                    val primary = colors.primaryColor.toArgb()
                    val secondary = colors.secondaryColor?.toArgb() ?: primary
                    val tertiary = colors.tertiaryColor?.toArgb() ?: secondary
                    return ColorScheme(primary, secondary, tertiary, ColorUtils.calculateLuminance(primary) < 0.5)
                }
            } catch (e: Exception) {
                // No wallpaper colors readable: the default scheme below
            }
        }
        return ColorScheme(Color.DKGRAY, Color.GRAY, Color.LTGRAY, true)
    }
}
