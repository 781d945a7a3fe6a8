/*
 * A vertical LinearLayout assembled with chained builder calls into a dialog body of messages,
 * links, spacers and a radio group. addRadioOption buffers options in radioButtons, and they are
 * only placed on screen when addRadioGroup runs. Options must therefore be added before that call,
 * and options added later are never shown. The checked option's index is mirrored into
 * selectedRadioButton for the caller to read.
 */
package org.lansaza.lib.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import org.lansaza.lib.extensions.addClickSpan
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.toSpannable

class CustomDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Options waiting to be placed. Each button's id equals its index in this list.
     */
    private val radioButtons = ArrayList<RadioButton>()
    /**
     * Holds the checked button's id, which the group listener sets and which equals its index. It
     * starts at 0 to match the first option being checked by default.
     */
    var selectedRadioButton: Int = 0

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        setPadding(
            0.dpToPx().toInt(),
            16.dpToPx().toInt(),
            0.dpToPx().toInt(),
            16.dpToPx().toInt()
        )
    }

    /**
     * Creates a text view with 24 dp side padding, appends it at full width, and returns it for
     * the caller to fill.
     */
    private fun addMessageView(): TextView {
        return TextView(context, null, android.R.style.TextAppearance_Theme_Dialog).apply {
            setPadding(
                24.dpToPx().toInt(),
                0,
                24.dpToPx().toInt(),
                0
            )
            addView(
                this,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    fun addRadioGroup(): CustomDialogView {
        RadioGroup(context).apply {
            orientation = LinearLayout.VERTICAL
            setOnCheckedChangeListener { _, i -> selectedRadioButton = i }
            setPadding(
                24.dpToPx().toInt(),
                0,
                24.dpToPx().toInt(),
                0
            )
            radioButtons.forEach {
                addView(
                    it,
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                )
            }
            this@CustomDialogView.addView(
                this,
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
        return this
    }

    /**
     * Both the text span and the whole view run click, so a tap anywhere on the line triggers it.
     */
    fun addLink(@StringRes stringRes: Int, click: () -> Unit): CustomDialogView {
        addMessageView().apply {
            context?.getString(stringRes)!!.let {
                text = it.toSpannable().addClickSpan(0, it.length) {
                    click()
                }
            }

            setOnClickListener {
                click()
            }
        }
        return this
    }

    @SuppressLint("SetTextI18n")
    fun addRadioOption(title: String, description: String): CustomDialogView {
        RadioButton(context, null, android.R.attr.radioButtonStyle).apply {
            text = Html.fromHtml("$description <b>$title<b>")
            // Only the first option starts checked. id takes the current count, so the third
            // option gets id 2.
            isChecked = radioButtons.size == 0
            id = radioButtons.size

            radioButtons += this
        }
        return this
    }

    /**
     * A blank 16 by 16 dp view that adds space between items.
     */
    fun addSpacer(): CustomDialogView {
        addView(
            View(context),
            LayoutParams(
                16.dpToPx().toInt(),
                16.dpToPx().toInt()
            )
        )
        return this
    }

    fun addMessage(@StringRes stringRes: Int): CustomDialogView {
        addMessageView().apply {
            setText(stringRes)
        }
        return this
    }

    fun reset() {

    }
}
