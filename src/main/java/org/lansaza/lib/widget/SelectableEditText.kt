/*
 * An AppCompat edit text that reports every selection or cursor change to one optional listener,
 * after the base class has handled it.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.R

class SelectableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var selectionListener: ((Int, Int) -> Unit)? = null

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.invoke(selStart, selEnd)
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setSelectionListener(listener:  ((Int, Int) -> Unit)) {
        selectionListener = listener
    }

}
