/*
 * Holds one global value for the settings editor and renders its display text as styled text. For
 * font entries, a value that is a file path has its typeface loaded for the entry's space, and
 * that typeface styles the text. For colour entries, the parsed colour becomes the text
 * background, with a contrasting foreground. The hand-written equals, hashCode and toString all
 * cover the same seven constructor properties.
 */
package org.lansaza.lib.editor.settings.data

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.MetricAffectingSpan
import androidx.annotation.ColorInt
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.KFile
import org.lansaza.lib.KFileManager
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.parseColorOrNull
import org.lansaza.lib.extensions.pickContrastColor
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.text.ColorSpan
import org.lansaza.lib.text.TypefaceSpan2

data class PresetSettingGlobalEntry<T>(
        override val type: ModuleSettingType,
        override val key: String,
        override val spaceId: OnScreenSpaceId,
        val value: T,
        override val iconRes: Int? = null,
        override val displayName: String,
        override val displayValue: String?
) : PresetSettingEntry() {

    /**
     * Get the display value as a Spanned, styled with the entry's font or color
     */
    fun createSpannedName(context: Context,
                          @ColorInt normalColor: Int = context.getThemeColor(android.R.attr.textColorPrimary),
                          @ColorInt invertedColor: Int = context.getThemeColor(android.R.attr.textColorPrimaryInverse)): CharSequence {
        // The builder receives a single append, so whatever span is chosen covers exactly the
        // display text.
        val builder = SpannableStringBuilder()
        val text: CharSequence? = displayValue
        val span: MetricAffectingSpan?
        when (type) {
            ModuleSettingType.URI_FONT -> {
                // The font is loaded only when the value's string form passes KFile.isKFilePath;
                // any other value leaves the typeface null, so no span is built.
                val typeface: Typeface? = (value as? Any)?.toString()
                        ?.takeIf { KFile.isKFilePath(it) }
                        ?.let { KFile.KFileBuilder(it).build() }
                        ?.let { KFileManager.Builder(context, spaceId).withFile(it).build().loadTypeface(it) }
                span = typeface?.let {TypefaceSpan2(it)}
            }
            ModuleSettingType.COLOR -> {
                // An unparsable colour string gives a null span; otherwise the foreground is
                // whichever of normalColor and invertedColor pickContrastColor chooses against
                // that background.
                span = (value as? Any)?.toString()?.parseColorOrNull()?.let {
                    ColorSpan(
                            backgroundColor = it,
                            foregroundColor = it.pickContrastColor(normalColor, invertedColor),
                            mPadding = 4.dpToPx())
                }
            }
            else -> span = null
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading onto text a caller later inserts
        // at either edge.
        builder.append(text, span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Two entries are equal only when all seven properties match; value uses its own equals, so
     * list values compare element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is PresetSettingGlobalEntry<*>)
            return false

        if (type != other.type)
            return false
        if (key != other.key)
            return false
        if (spaceId != other.spaceId)
            return false
        if (value != other.value)
            return false
        if (iconRes != other.iconRes)
            return false
        if (displayName != other.displayName)
            return false
        return displayValue == other.displayValue
    }

    /**
     * Folds the same fields in the same order as equals, using the 31 multiplier, so equal entries
     * always hash alike; a null value, iconRes or displayValue contributes 0.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + spaceId.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (iconRes?.hashCode() ?: 0)
        result = 31 * result + displayName.hashCode()
        result = 31 * result + (displayValue?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PresetSettingGlobalEntry(type=$type, key=$key, spaceId=$spaceId, value=$value, iconRes=$iconRes, displayName=$displayName, displayValue=$displayValue)"
    }
}
