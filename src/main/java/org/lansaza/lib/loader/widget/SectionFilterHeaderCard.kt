/*
 * A full-span, margin-free TextCard that inflates its header layout into itself. The inherited
 * setText depends on that layout providing the card_text view.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import res.R

class SectionFilterHeaderCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextCard(context, attrs, defStyleAttr) {

    override var hasNoMargin: Boolean = true
    override var isFullSpan: Boolean = true

    init {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(R.layout.k_loader_card_section_filter_header, this)
    }

    override fun onReset() {

    }

}
