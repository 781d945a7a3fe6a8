/*
 * A frame layout that inflates a title, description and icon row, then fills them from the
 * IconListItem XML attributes. Each child is found by id and skipped if absent, and each attribute
 * is applied only when it is set.
 */
package org.lansaza.lib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

class IconListItem : FrameLayout {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.k_icon_list_item, this, true)

        context.obtainStyledAttributes(attrs, R.styleable.IconListItem)?.let { typedArray ->
            (findViewById<View>(R.id.list_item_title) as TextView?)?.apply {
                typedArray.getString(R.styleable.IconListItem_title)?.let { text = it }
                // -1 stands for an unset appearance, so the inflated text style stays unchanged
                // when the attribute is missing.
                typedArray.getResourceId(R.styleable.IconListItem_titleAppearance, -1)
                        .takeIf { it != -1 }
                        ?.let { setTextAppearance(context, it) }

            }
            (findViewById<View>(R.id.list_item_desc) as TextView?)?.apply {
                typedArray.getString(R.styleable.IconListItem_desc)?.let { text = it }
                typedArray.getResourceId(R.styleable.IconListItem_descAppearance, -1)
                        .takeIf { it != -1 }
                        ?.let { setTextAppearance(context, it) }

            }
            (findViewById<View>(R.id.list_item_icon) as AppCompatImageView?)?.apply {
                typedArray.getResourceId(R.styleable.IconListItem_icon, -1)
                        .takeIf { it != -1 }
                        ?.let { setImageResource(it) }
            }

            // The array is recycled only after all three children have read from it, so it must
            // not be used after this line.
            typedArray.recycle()
        }

    }

}
