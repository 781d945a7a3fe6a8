/*
 * Shows text in a TextView, collapsing the view when the text is blank.
 */
package org.lansaza.lib.extensions

import android.view.View
import android.widget.TextView

fun TextView.setTextOrHide(text: CharSequence?) {
    // Whitespace-only text also hides the view, and the old text stays set.
    if (text.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}
