/*
 * Maps each of three toolbar title sizes to the text appearance style that setToolBarTitle applies
 * to the toolbar title.
 */
package org.lansaza.app

import androidx.annotation.StyleRes
import org.lansaza.R

enum class KActivityToolbarTitleStyle {
    NORMAL,
    BIG,
    SMALL;

    @get:StyleRes
    val textAppearance: Int
        get() = when (this) {
            NORMAL -> R.style.KustomTheme_TextAppearance_Header5
            BIG -> R.style.KustomTheme_TextAppearance_Header4
            SMALL -> R.style.KustomTheme_TextAppearance_Header6
        }
}
