package org.lansaza.lib.fontpicker.model

import android.net.Uri

/**
 * Where a font group was found.
 */
enum class FontGroupSource {
    /** The fonts folder of the space the picker was opened for (fonts already in use) */
    SPACE,
    /** The fonts inside the preset archive being edited */
    PRESET,
    /** The fonts that come with the app (assets/fonts) */
    ASSETS,
    /** The fonts folder of the device storage, and fonts imported from a URI */
    LOCAL,
    /** The fonts of the system (/system/fonts) */
    SYSTEM,
}

/**
 * One style of a font family (Regular, Bold ...); [url] is where its file is read from: a file URI,
 * an asset URI (file:///android_asset/...), a content URI, or a file URI with the name of a zip
 * entry as fragment.
 */
data class FontGroupVariant(
    val name: String,
    val url: String,
)

/**
 * A font family: the font files found under one family name in one source.
 */
data class FontGroup(
    val name: String,
    val source: FontGroupSource,
    val variants: List<FontGroupVariant>,
    val path: String = "",
    val lastModified: Long = 0,
) {

    /** True when [searchText] is blank or part of the family name (any case) */
    fun filter(searchText: String?): Boolean =
        searchText.isNullOrBlank() || name.contains(searchText.trim(), ignoreCase = true)

    /**
     * The file name the variant is stored under in a fonts folder: the name of its file when the
     * URL ends in one ("Roboto-Bold.ttf"), else family and style ("Roboto-Bold.ttf" too).
     */
    fun fileNameFor(variant: FontGroupVariant): String {
        val fileName = Uri.decode(variant.url.substringAfterLast('#')).substringAfterLast('/').substringAfterLast(':')
        val name = if (isFontFile(fileName)) fileName else "$name-${variant.name}.ttf"
        return name.replace(Regex("[^A-Za-z0-9 _.-]"), "_")
    }

    companion object {
        private val FONT_EXTENSION = Regex("\\.(ttf|otf)$", RegexOption.IGNORE_CASE)

        /** True for .ttf and .otf names */
        @JvmStatic
        fun isFontFile(name: String): Boolean = FONT_EXTENSION.containsMatchIn(name)

        /** The file name of [path] without folders and extension, e.g. "Roboto-Bold" */
        private fun baseName(path: String): String =
            path.substringAfterLast('/').substringAfterLast(':').replace(FONT_EXTENSION, "")

        /** The family part of a font path: "fonts/Roboto-Bold.ttf" gives "Roboto" */
        @JvmStatic
        fun nameFromPath(path: String): String = baseName(path).substringBefore('-').ifEmpty { baseName(path) }

        /** The style part of a font path: "fonts/Roboto-Bold.ttf" gives "Bold", "Lato.ttf" "Regular" */
        @JvmStatic
        fun variantNameFromPath(path: String): String =
            baseName(path).substringAfter('-', "").ifEmpty { "Regular" }
    }
}
