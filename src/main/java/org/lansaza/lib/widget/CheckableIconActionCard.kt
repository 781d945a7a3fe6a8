/*
 * A card view that inflates a layout holding a title, a description, an icon and a switch, and
 * applies its styled attributes once during construction. After that, every setter and getter
 * looks up its child view by id on each call. Clicks on the inner content layout run onClickAction
 * and then the card's own click listeners, but only while the card is active. In checkbox mode the
 * switch is shown and onClickAction toggles it, so the checked state is kept only in the switch.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

import org.lansaza.lib.R
import org.lansaza.lib.extensions.getThemeDrawable

/**
 * Sentinel for an unset color attribute: getColor returns it when the attribute is missing, so a
 * color that resolves to 0x00000000 in XML is also skipped.
 */
private const val INVALID_COLOR = 0

class CheckableIconActionCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), Checkable {

    /**
     * Gates onCardClick; it starts true, so the card responds to clicks unless cardActive is false
     * or setActive(false) is called.
     */
    private var active = true
    /**
     * Runs before the card's own listeners. setCheckBox(true) replaces it with toggle, so
     * assigning it later removes the toggling.
     */
    var onClickAction: (() -> Unit)? = null

    init {
        inflate(context, R.layout.k_checkable_icon_action_card, this)

        val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.CheckableIconActionCard)

        findViewById<TextView>(R.id.card_text)?.let { cardText ->
            with(attrsArray) {
                // A value of -1 means the attribute is absent. The appearance is applied before
                // the color, so an explicit cardTitleColor overrides the color set by the style.
                getResourceId(R.styleable.CheckableIconActionCard_cardTitleAppearance, -1)
                    .takeIf { it != -1 }?.let { setTitleAppearance(it) }
                getColor(R.styleable.CheckableIconActionCard_cardTitleColor, INVALID_COLOR)
                    .takeIf { it != INVALID_COLOR }?.let { cardText.setTextColor(it) }
                getString(R.styleable.CheckableIconActionCard_cardTitle)
                    ?.let { cardText.text = it.trim() }
            }
        }

        findViewById<TextView>(R.id.card_desc)?.let { cardText ->
            with(attrsArray) {
                getResourceId(R.styleable.CheckableIconActionCard_cardTextAppearance, -1)
                    .takeIf { it != -1 }?.let { setTextAppearance(it) }
                getColor(R.styleable.CheckableIconActionCard_cardTextColor, INVALID_COLOR)
                    .takeIf { it != INVALID_COLOR }?.let { cardText.setTextColor(it) }
                // This is always applied, and falls back to 3 lines when cardTextMaxLines is not
                // set.
                getInt(R.styleable.CheckableIconActionCard_cardTextMaxLines, 3)
                    .let { textMaxLines = it }
                getString(R.styleable.CheckableIconActionCard_cardText)
                    ?.let { cardText.text = it.trim() }
            }
        }

        findViewById<AppCompatImageView>(R.id.card_icon)?.let { cardIcon ->
            with(attrsArray) {
                // Zero means the attribute is unset. The pixel size is truncated and used for both
                // sides, so 24.7 becomes a 24 by 24 icon.
                getDimension(R.styleable.CheckableIconActionCard_cardIconSize, 0f)
                    .takeIf { it != 0f }?.let {
                        cardIcon.layoutParams = cardIcon.layoutParams.apply {
                            width = it.toInt()
                            height = it.toInt()
                        }
                    }
                getResourceId(R.styleable.CheckableIconActionCard_cardIcon, -1)
                    .takeIf { it != -1 }?.let { cardIcon.setImageResource(it) }
                getColor(R.styleable.CheckableIconActionCard_cardIconColor, INVALID_COLOR)
                    .takeIf { it != INVALID_COLOR }?.let {
                        ImageViewCompat.setImageTintList(cardIcon, ColorStateList.valueOf(it))
                    }
            }
        }

        // Only the value 1 turns on checkbox mode; any other value leaves the switch as the layout
        // defines it.
        attrsArray.getInt(R.styleable.CheckableIconActionCard_cardMode, 0)
            .takeIf { it == 1 }
            ?.let {
                setCheckBox(true)
            }

        attrsArray.getBoolean(R.styleable.CheckableIconActionCard_cardActive, true)
            .takeIf { !it }
            ?.let {
                setActive(false)
            }

        attrsArray.getBoolean(R.styleable.CheckableIconActionCard_cardChecked, false)
            .takeIf { it }
            ?.let {
                setChecked(true)
            }

        // Every attribute read happens above this line, because a TypedArray must not be read
        // after it is recycled.
        attrsArray.recycle()

        // The listener sits on the inner content, so taps reach the card's own listeners only
        // through onCardClick.
        findViewById<ConstraintLayout>(R.id.card_content)!!
            .setOnClickListener(this::onCardClick)
    }

    // Runs the click action first, then forwards the click to the card's own listeners
    fun onCardClick(view: View) {
        // While inactive, the click is dropped completely, including the switch toggle in checkbox
        // mode.
        if (!active) return
        onClickAction?.invoke()
        if (this.hasOnClickListeners()) this.callOnClick()
    }

    fun updateIcon(
        @DrawableRes drawableRes: Int? = null,
        @ColorInt color: Int? = null,
        @DimenRes sizeRes: Int? = null
    ) {
        // A null drawableRes clears the image, so a call such as updateIcon(color = red) removes
        // the icon. At the end, an Animatable drawable is started on every call.
        findViewById<AppCompatImageView>(R.id.card_icon)?.let {
            if (drawableRes != null) {
                it.setImageResource(drawableRes)
            } else {
                it.setImageDrawable(null)
            }
            color?.let { tint -> ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(tint)) }
            sizeRes?.let { dim ->
                val px = resources.getDimension(dim).toInt()
                it.layoutParams = it.layoutParams.apply {
                    width = px
                    height = px
                }
            }
            (it.drawable as? Animatable)?.start()
        }
    }

    fun setActive(value: Boolean) {
        active = value
        isClickable = value
        isFocusable = value
        // When inactive, a transparent background removes the touch feedback; when active, the
        // theme's selectableItemBackground is restored.
        findViewById<ConstraintLayout>(R.id.card_content)!!
            .background = if (!value)
            ColorDrawable(Color.TRANSPARENT) else context.getThemeDrawable(
            R.attr.selectableItemBackground
        )
    }

    fun isActive() = active

    /**
     * Passing false only hides the switch and leaves an earlier toggle action in onClickAction.
     */
    fun setCheckBox(value: Boolean) {
        findViewById<Switch>(R.id.card_switch)!!.apply {
            visibility = if (value) VISIBLE else GONE
        }
        if (value) {
            onClickAction = this::toggle
        }
    }

    /**
     * The checked state is read straight from the switch and has no field of its own.
     */
    override fun isChecked(): Boolean = findViewById<Switch>(R.id.card_switch)!!.isChecked

    override fun setChecked(value: Boolean) {
        findViewById<Switch>(R.id.card_switch)!!.isChecked = value
    }

    override fun toggle() {
        findViewById<Switch>(R.id.card_switch)!!.toggle()
    }

    fun isCheckBoxVisible() = findViewById<Switch>(R.id.card_switch)!!.visibility == VISIBLE

    fun setTitle(@StringRes stringRes: Int) {
        findViewById<TextView>(R.id.card_text)!!.setText(stringRes)
    }

    var title: CharSequence
        get() = findViewById<TextView>(R.id.card_text)!!.text
        set(value) { findViewById<TextView>(R.id.card_text)!!.text = value }

    var text: CharSequence
        get() = findViewById<TextView>(R.id.card_desc)!!.text
        set(value) { findViewById<TextView>(R.id.card_desc)!!.text = value }

    fun setTextAppearance(@StyleRes styleRes: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.card_desc)!!, styleRes)
    }

    /**
     * Backed by the description view's maxLines, the same value that the constructor sets from
     * cardTextMaxLines.
     */
    var textMaxLines: Int
        get() = findViewById<TextView>(R.id.card_desc)!!.maxLines
        set(value) { findViewById<TextView>(R.id.card_desc)!!.maxLines = value }

    /**
     * Targets the title view, whereas setTextAppearance targets the description.
     */
    fun setTitleAppearance(@StyleRes styleRes: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.card_text)!!, styleRes)
    }

}
