/*
 * A SearchView that sends every query edit and every submit to one textListener, and sends null
 * when the close button is used.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView

class TextSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SearchView(context, attrs, defStyleAttr) {

    var textListener: ((String?) -> Unit)? = null

    init {
        setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(text: String?): Boolean {
                textListener?.invoke(text)
                return true
            }

            override fun onQueryTextSubmit(text: String?): Boolean {
                textListener?.invoke(text)
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true
            }
        })
        setOnCloseListener { notifyCloseClicked() }
    }

    fun notifyCloseClicked(): Boolean {
        textListener?.invoke(null)
        // Returning false lets SearchView carry on with its default close behaviour.
        return false
    }
}
