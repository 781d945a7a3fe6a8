/*
 * Supplies an icon font to the Iconics library: the singleton reports fixed metadata, maps each
 * Icon constant's name to its glyph character, and loads the font file from the app's assets when
 * a Typeface is first requested. getIconCount, getCharacters and getIcons are all derived from
 * Icon.values(), so adding a constant updates them together. A Typeface that loads successfully is
 * kept in a field and reused.
 */
package org.lansaza.lib.icons

import android.content.Context
import android.graphics.Typeface
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import java.util.LinkedList

/**
 * Defines the font that provides the app's icons
 */
object KTypeface : ITypeface {

    override fun getFontName(): String {
        return "Sample Icons"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getIconCount(): Int {
        return chars.size
    }

    override fun getDescription(): String {
        return "Sample Icon Fonts"
    }

    override fun getAuthor(): String {
        return "Sample Works"
    }

    override fun getUrl(): String {
        return "http://sample.example/"
    }

    /**
     * Returns a new list on every call, holding the constant names in declaration order.
     */
    override fun getIcons(): Collection<String> {
        val icons = LinkedList<String>()
        for (icon in Icon.values()) {
            icons.add(icon.name)
        }
        return icons
    }

    override fun getMappingPrefix(): String {
        return "kst"
    }

    override fun getLicense(): String {
        return "Sample License"
    }

    override fun getLicenseUrl(): String {
        return "http://sample.example/license"
    }

    /**
     * Enum.valueOf needs the exact constant name, e.g. "kst_logo", and throws
     * IllegalArgumentException for any key that names no constant.
     */
    override fun getIcon(key: String): IIcon {
        return Icon.valueOf(key)
    }

    override fun getCharacters(): HashMap<String, Char> {
        return chars
    }

    /**
     * A failed asset load returns DEFAULT without caching it, so the next call tries the asset
     * again; after one success the cached font is returned without using the context.
     */
    override fun getTypeface(context: Context): Typeface {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, "iconics/$fontFileName")
            } catch (e: Exception) {
                return Typeface.DEFAULT
            }
        }
        return typeface!!
    }

    private var typeface: Typeface? = null
    /**
     * Built on first use; with the single constant it holds one entry, "kst_logo" mapped to 'K'.
     */
    private val chars: HashMap<String, Char> by lazy {
        HashMap<String, Char>().apply {
            for (icon in Icon.values()) {
                put(icon.name, icon.character)
            }
        }
    }
    private const val fontFileName = "kustom-font-v1.0.0.ttf"

    /**
     * The Icon enum, holds all the icons for the font
     */
    enum class Icon(internal var character: Char) : IIcon {

        kst_logo('K');

        override fun getCharacter(): Char {
            return character
        }

        override fun getName(): String {
            return name
        }

        override fun getTypeface(): ITypeface {
            return KTypeface
        }

        /**
         * Wraps the name in braces, e.g. {kst_logo}.
         */
        override fun getFormattedName(): String {
            return "{" + this.name + "}"
        }
    }
}
