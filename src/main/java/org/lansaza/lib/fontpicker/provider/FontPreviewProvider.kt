package org.lansaza.lib.fontpicker.provider

import android.content.Context
import android.graphics.Typeface
import android.util.LruCache
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant

/**
 * Typefaces for the previews of the picker's list, cached by variant URL; a font that can't be
 * read previews in the default typeface.
 */
class FontPreviewProvider {

    private val cache = LruCache<String, Typeface>(64)

    /** The typeface of the group's first (Regular if any) variant */
    fun typeface(context: Context, fontGroup: FontGroup): Typeface {
        val variant = fontGroup.variants.firstOrNull { it.name.equals("Regular", true) }
            ?: fontGroup.variants.firstOrNull()
        return variant?.let { typeface(context, it) } ?: Typeface.DEFAULT
    }

    fun typeface(context: Context, variant: FontGroupVariant): Typeface {
        if (variant.url.isEmpty()) return Typeface.DEFAULT
        cache.get(variant.url)?.let { return it }
        val typeface = FontProvider2(context).download(variant.url)
            .mapCatching { Typeface.createFromFile(it) }
            .onFailure { KLog.warnThrowable(logTag(), "Unable to preview ${variant.url}", it) }
            .getOrDefault(Typeface.DEFAULT)
        cache.put(variant.url, typeface)
        return typeface
    }
}
