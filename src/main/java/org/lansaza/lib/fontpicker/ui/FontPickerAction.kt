/*
 * Defines the closed set of user actions that a font picker screen can send. Each action is a data
 * class, so actions compare by value, and a `when` over FontPickerAction can be exhaustive without
 * an else branch.
 */
package org.lansaza.lib.fontpicker.ui

import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant

public sealed class FontPickerAction {
    public data class OnFilterSelected(val filterGroupId: String, val filterId: String) : FontPickerAction()

    public data class OnFontGroupSelected(val fontGroupId: String) : FontPickerAction()

    public data class OnFontVariantSelected(
        val fontGroup: FontGroup,
        val fontGroupVariant: FontGroupVariant,
    ) : FontPickerAction()

    public data class OnSearchTextChanged(val text: String?) : FontPickerAction()

    public data class OnErrorDismiss(val errorId: Long) : FontPickerAction()

    /**
     * eventId defaults to null, so OnImportFont() and OnImportFont(null) are equal values.
     */
    public data class OnImportFont(val eventId: Int? = null) : FontPickerAction()

    public data class OnBackPressed(val eventId: Int? = null) : FontPickerAction()
}
