/*
 * Abstract base for cards that show a single string. setText writes into the card_text view, so a
 * subclass must inflate a layout containing it before setText is called.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import res.R

abstract class TextCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(context, attrs, defStyleAttr) {
    override fun onReset() {

    }
    fun setText(text: String) {
        findViewById<AppCompatTextView>(R.id.card_text).text =  text
    }
}
