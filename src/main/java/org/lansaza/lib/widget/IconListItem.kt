/*
 * A list row built on FrameLayout that inflates a layout holding a title, suffix, description,
 * icon, progress bar and three optional controls (switch, checkbox, radio button) inside a
 * clickable content container. The constructor reads styled attributes to configure those
 * children, chooses at most one control or the progress bar from the item type, then applies the
 * active and checked flags. Properties and setters look each child up by id on every call rather
 * than caching it. Clicks on the content container pass through a companion listener that runs
 * onClickAction and then forwards to listeners set on the item itself. Checked state spans all
 * three controls: setChecked and toggle write to every one, while isChecked reads only the first
 * visible one.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton

import org.lansaza.lib.extensions.resolveDrawable
import org.lansaza.lib.extensions.resolveFloatAttribute
import org.lansaza.lib.extensions.resolveSuffix
import org.lansaza.lib.extensions.resolveText

import resources.R

/**
 * The extra onClickAction constructor argument is the callback run on each content click;
 * setCheckBox and setSwitch overwrite it with toggle.
 */
@SuppressLint("DefaultLocale")
class IconListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0,
    var onClickAction: (() -> Unit)? = null
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Checkable {

    /**
     * Holds the value last passed to setActive; the end of init reads it to reapply an inactive
     * state after the click listener is attached.
     */
    var active: Boolean = true
        private set

    /**
     * Resolved from the theme only on first use, which happens the first time
     * setContentEnabled(false) runs.
     */
    private val disabledAlpha: Float by lazy {
        context.resolveFloatAttribute(android.R.attr.disabledAlpha)
    }

    init {
        // Inflation has to come first, because every findViewById below and in the accessors
        // depends on these children existing.
        inflate(context, R.layout.k_icon_list_item, this)
        // The TypedArray is read entirely inside this block, since recycle at its end makes any
        // later read invalid.
        context.obtainStyledAttributes(attrs, R.styleable.IconListItem, defStyleAttr, defStyleRes).run {
            findViewById<TextView>(R.id.list_item_title)?.run {
                getResourceId(R.styleable.IconListItem_itemTitleAppearance, -1)
                    .takeIf { id -> id != -1 }?.run { setTitleAppearance(this) }
                getColorStateList(R.styleable.IconListItem_itemTitleColor)?.run { setTextColor(this) }
                // Here this is the attribute string; the text property written is the title
                // TextView's own, not the item's text property.
                getString(R.styleable.IconListItem_itemTitle)?.run { text = resolveText(this) }
            }

            findViewById<TextView>(R.id.list_item_suffix)?.run {
                getResourceId(R.styleable.IconListItem_itemSuffixAppearance, -1)
                    .takeIf { id -> id != -1 }?.run { setItemSuffixAppearance(this) }
                getColorStateList(R.styleable.IconListItem_itemSuffixColor)?.run { setTextColor(this) }
                // Writing the TextView's text directly leaves its layout visibility untouched,
                // unlike the suffix property setter, which hides blank values.
                getString(R.styleable.IconListItem_itemSuffix)?.run { text = resolveSuffix(this) }
            }

            findViewById<TextView>(R.id.list_item_text)?.run {
                getResourceId(R.styleable.IconListItem_itemTextAppearance, -1)
                    .takeIf { id -> id != -1 }?.run { this@IconListItem.setTextAppearance(this) }
                getColorStateList(R.styleable.IconListItem_itemTextColor)?.run { setTextColor(this) }
                textEnabled = getBoolean(R.styleable.IconListItem_itemTextEnabled, true)
                // Without the attribute the description wraps to 3 lines.
                descMaxLines = getInt(R.styleable.IconListItem_itemTextMaxLines, 3)
                getString(R.styleable.IconListItem_itemText)?.run { text = resolveText(this) }
            }
            findViewById<AppCompatImageView>(R.id.list_item_icon)?.run {
                // A size of 0 means the attribute is absent, and the icon keeps the size from the
                // layout.
                getDimension(R.styleable.IconListItem_itemIconSize, 0f)
                    .takeIf { size -> size != 0f }?.run {
                        with(layoutParams) {
                            // this@run is the pixel size as a Float; toInt truncates, so 24.7px
                            // becomes a 24px square.
                            val newSize = this@run.toInt()
                            width = newSize
                            height = newSize
                            // Assigning the params back is what makes the view request a new
                            // layout, so the change to width and height takes effect.
                            layoutParams = this
                        }
                    }

                getResourceId(R.styleable.IconListItem_itemIcon, -1)
                    .takeIf { id -> id != -1 }?.run {
                        setImageResource(this)
                    }

                // A color of 0 cannot be told apart from a missing attribute, so fully transparent
                // black is ignored here.
                getColor(R.styleable.IconListItem_itemIconColor, 0)
                    .takeIf { color -> color != 0 }?.let { color ->
                        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
                        // The same color also tints the progress bar, keeping the icon and the
                        // spinner matched.
                        setProgressColor(color)
                    }
            }

            // Vertical padding is applied first; the horizontal call then keeps the top and bottom
            // values it finds. An absent attribute still applies 0 to that axis.
            setContentPaddingVertical(
                getDimension(R.styleable.IconListItem_itemContentPaddingVertical, 0f).toInt()
            )

            setContentPaddingHorizontal(
                getDimension(R.styleable.IconListItem_itemContentPaddingHorizontal, 0f).toInt()
            )

            // 0 or any unlisted value shows no control; 1 radio button, 2 progress bar, 3
            // checkbox, 4 switch.
            when(getInt(R.styleable.IconListItem_itemType, 0)) {

                1 -> setRadioButton(true)
                2 -> showProgressBar = true
                3 -> setCheckBox(true)
                4 -> setSwitch(true)
            }

            // Only a false value goes on to call setActive, and this is that false value.
            getBoolean(R.styleable.IconListItem_itemActive, true)
                .takeIf { !it }
                ?.run { setActive(this) }

            // Checked is written to all three controls, so it also works for whichever one the
            // item type made visible.
            getBoolean(R.styleable.IconListItem_itemChecked, false)
                .takeIf { it }
                ?.run { setChecked(true) }

            recycle()
        }

        findViewById<ConstraintLayout>(R.id.list_item_content).run {
            // The listener holds a reference to this item and sends every content click through
            // onContentClick.
            setOnClickListener(IconListItemClickListener(this@IconListItem))
        }
        // This runs after the click listener is set, so an item made inactive from XML stays
        // unclickable.
        if (!active) setActive(false)
    }

    /**
     * Return max lines for list item description.
     */
    /**
     * Sets the max lines number for the description.
     */
    var descMaxLines: Int
        @Suppress("unused")
        get() {
            // Reads the description TextView's current limit, which starts at the itemTextMaxLines
            // value or 3.
            return findViewById<TextView>(R.id.list_item_text).maxLines
        }
        set(max) {
            findViewById<TextView>(R.id.list_item_text).maxLines = max
        }

    /**
     * Sets the visibility of the left control.
     */
    /**
     * Return the visibility of the left control.
     */
    @Suppress("unused")
    var leftControlVisibility: Int
        get() {
            return findViewById<View>(R.id.list_item_control_left).visibility
        }
        set(visibility) {
            findViewById<View>(R.id.list_item_control_left).visibility = visibility
        }

    /**
     * Return if the progress bar is visible
     */
    /**
     * Sets show progress property.
     */
    @Suppress("unused")
    var showProgressBar: Boolean
        get() {
            // The core-ktx isVisible is true only for VISIBLE, so both INVISIBLE and GONE read as
            // hidden.
            return findViewById<ContentLoadingProgressBar>(R.id.list_item_progress).isVisible
        }
        set(show) {
            findViewById<ContentLoadingProgressBar>(R.id.list_item_progress).visibility =
                    if (show) View.VISIBLE else View.GONE
        }

    /**
     * Return the suffix related to title if any
     */
    /**
     * Sets the opt-text related to title, can be blank
     */
    var suffix: CharSequence
        get() {
            return findViewById<TextView>(R.id.list_item_suffix).text
        }
        set(value) {
            findViewById<TextView>(R.id.list_item_suffix).run {
                text = value
                // Blank text, for example only spaces, collapses the suffix to GONE so it takes no
                // space.
                visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
            }
        }

    /**
     * Return the item text/description.
     */
    /**
     * Sets the item text/description.
     */
    var text: CharSequence
        get() {
            return findViewById<TextView>(R.id.list_item_text).text
        }
        set(text) {
            findViewById<TextView>(R.id.list_item_text).text = text
        }

    /**
     * Return the enabled state of item text/description.
     */
    /**
     * Enable(or disable) the item text/description.
     */
    var textEnabled: Boolean
        get() {
            // Enabled is nothing more than the description's visibility; its text is kept while it
            // is hidden.
            return findViewById<TextView>(R.id.list_item_text).isVisible
        }
        set(enabled) {
            findViewById<TextView>(R.id.list_item_text).run {
                visibility = if (enabled) View.VISIBLE else View.GONE
            }
        }

    /**
     * Return the item title.
     */
    /**
     * Sets the item title.
     */
    var title: CharSequence
        get() {
            return findViewById<TextView>(R.id.list_item_title).text
        }
        set(title) {
            findViewById<TextView>(R.id.list_item_title).text = title
        }

    /**
     * Return the current checked state.
     */
    override fun isChecked(): Boolean {
        // The controls are checked in a fixed order (switch, checkbox, radio button) and the first
        // visible one decides the result.
        with(findViewById<Switch>(R.id.list_item_switch)) {
            if (isVisible) {
                return isChecked
            }
        }
        with(findViewById<MaterialCheckBox>(R.id.list_item_check_box_button)) {
            if (isVisible) {
                return isChecked
            }
        }
        with(findViewById<MaterialRadioButton>(R.id.list_item_radio_button)) {
            if (isVisible) {
                return isChecked
            }
        }
        // With no visible control the item always reports unchecked, even after setChecked(true).
        return false
    }

    /**
     * Return if CheckBox is visible
     */
    val isCheckBoxVisible: Boolean
        get() {
            return findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).isVisible
        }

    /**
     * Return if the content area is enabled.
     */
    val isContentEnabled: Boolean
        get() {
            // Reflects only setContentEnabled; setActive changes clickability but not the enabled
            // flag.
            return findViewById<ConstraintLayout>(R.id.list_item_content).isEnabled
        }

    /**
     * Return if RadioButton is visible
     */
    val isRadioButtonVisible: Boolean
        get() {
            return findViewById<MaterialRadioButton>(R.id.list_item_radio_button).isVisible
        }

    /**
     * Return if Switch is visible
     */
    val isSwitchVisible: Boolean
        get() {
            return findViewById<Switch>(R.id.list_item_switch).isVisible
        }

    /**
     * Changes the padding of the content container.
     */
    fun setContentPadding(start: Int, top: Int, end: Int, bottom: Int) {
        // The item's own FrameLayout padding is not touched; only the inner content container
        // moves.
        findViewById<ConstraintLayout>(R.id.list_item_content).setPadding(start, top, end, bottom)
    }

    /**
     * Sets the icon and/or the tint an the size of the item.
     */
    fun setIcon(
        @DrawableRes iconRes: Int? = null,
        @ColorInt iconTint: Int? = null,
        @DimenRes itemSize: Int? = null
    ) {
        with(findViewById<AppCompatImageView>(R.id.list_item_icon)) {

            // The with block receives the found view, which is null if the layout has no icon, so
            // every step below is skipped then.
            if (this != null) {
                when {
                    // Passing no resource clears the icon instead of keeping the old one, so every
                    // call sets the image.
                    iconRes != null -> setImageResource(iconRes)
                    else -> setImageDrawable(null)
                }

                iconTint?.also {
                    ImageViewCompat.setImageTintList(
                        this,
                        ColorStateList.valueOf(it)
                    )
                    // The tint is shared with the progress bar, the same as during attribute
                    // parsing.
                    setProgressColor(it)
                }

                itemSize?.run {
                    // itemSize is a dimension resource id, converted here to pixels and truncated.
                    val newSize = resources.getDimension(this).toInt()
                    with(layoutParams) {
                        width = newSize
                        height = newSize
                        layoutParams = this
                    }
                }

                (drawable as? Animatable)?.apply {
                    // Runs on whatever drawable is now shown, so an animated drawable starts
                    // playing as soon as it is set.
                    start()
                }
            }

        }
    }

    /**
     * Sets the active state of the item.
     */
    fun setActive(active: Boolean) {
        // Stored first so that init can tell an inactive item apart after the click listener is
        // attached.
        this.active = active
        with(findViewById<ConstraintLayout>(R.id.list_item_content)) {
            isClickable = active
            isFocusable = active

            // Ensures that the background is clickable if this item is active
            background = when {
                // Inactive rows get a transparent background so no press ripple or highlight
                // appears; active rows get the result of resolveDrawable for
                // selectableItemBackground.
                !active -> ColorDrawable(Color.TRANSPARENT)
                else -> context.resolveDrawable(R.attr.selectableItemBackground)
            }
        }
    }

    /**
     * Sets whether the CheckBox is visible
     */
    fun setCheckBox(visible: Boolean) {
        findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
        if (visible) {
            // The reference is bound to this item's toggle, so each content click flips all three
            // controls. A hidden checkbox leaves the callback in place.
            onClickAction = this::toggle
        }
    }

    /**
     * Set the checked state.
     */
    override fun setChecked(checked: Boolean) {
        with(findViewById<Switch>(R.id.list_item_switch)) {
            // All three controls are set regardless of visibility, which keeps them in step for
            // isChecked.
            isChecked = checked
        }

        with(findViewById<MaterialRadioButton>(R.id.list_item_radio_button)) {
            isChecked = checked
        }

        with(findViewById<MaterialCheckBox>(R.id.list_item_check_box_button)) {
            isChecked = checked
        }
    }

    /**
     * Sets the enabled property for the list item content to the specified value.
     */
    fun setContentEnabled(enabled: Boolean) {
        with(findViewById<ConstraintLayout>(R.id.list_item_content)) {
            isEnabled = enabled
            // The content container stays clickable when disabled; only its enabled flag and
            // opacity change.
            alpha = if (enabled) 1.0f else disabledAlpha
        }
    }

    /**
     * Changes the padding of the content container.
     */
    fun setContentPaddingHorizontal(padding: Int) {
        with(findViewById<ConstraintLayout>(R.id.list_item_content)) {
            // Inside this block setContentPadding is the item's own method, and paddingTop and
            // paddingBottom come from the container. Padding 16 over top 8 and bottom 8 gives (16,
            // 8, 16, 8).
            setContentPadding(padding, paddingTop, padding, paddingBottom)
        }
    }

    /**
     * Changes the padding of the content container.
     */
    fun setContentPaddingVertical(padding: Int) {
        with(findViewById<ConstraintLayout>(R.id.list_item_content)) {
            // Keeps the current left and right values, read as physical sides, and replaces top
            // and bottom with the same value.
            setContentPadding(paddingLeft, padding, paddingRight, padding)
        }
    }

    /**
     * Sets the optional-text appearance.
     */
    fun setItemSuffixAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.list_item_suffix), resId)
    }

    /**
     * Sets the list item progress color
     */
    fun setProgressColor(@ColorInt color: Int?) {
        // A null color leaves the progress bar's existing tint in place.
        if (color != null) {
            findViewById<ContentLoadingProgressBar>(R.id.list_item_progress).apply {
                indeterminateTintList = ColorStateList.valueOf(color)
                indeterminateTintMode = PorterDuff.Mode.SRC_ATOP
            }
        }
    }

    /**
     * Sets whether the RadioButton is visible
     */
    fun setRadioButton(visible: Boolean) {
        findViewById<MaterialRadioButton>(R.id.list_item_radio_button).run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Set the view selected
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<TextView>(R.id.list_item_title).run {
            // The title, description and icon copy the item's resulting state; the suffix and the
            // controls are left alone.
            isSelected = this@IconListItem.isSelected
        }
        findViewById<TextView>(R.id.list_item_text).run {
            isSelected = this@IconListItem.isSelected
        }
        findViewById<AppCompatImageView>(R.id.list_item_icon).run {
            isSelected = this@IconListItem.isSelected
        }
    }

    /**
     * Sets whether the switch is visible
     */
    fun setSwitch(visible: Boolean) {
        findViewById<Switch>(R.id.list_item_switch).run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
        if (visible) {
            // Like setCheckBox, this replaces any onClickAction given to the constructor.
            onClickAction = this::toggle
        }
    }

    /**
     * Sets the text appearance.
     */
    fun setTextAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.list_item_text), resId)
    }

    /**
     * Sets the text color.
     */
    fun setTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.list_item_text).setTextColor(color)
    }

    /**
     * Sets the title appearance.
     */
    fun setTitleAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.list_item_title), resId)
    }

    /**
     * Sets the title color.
     */
    fun setTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.list_item_title).setTextColor(color)
    }

    /**
     * Takes a string resource id, unlike the title property, which takes a CharSequence.
     */
    fun setTitle(@StringRes stringId: Int) {
        findViewById<TextView>(R.id.list_item_title).setText(stringId)
    }

    /**
     * Toggles the current checked state.
     */
    override fun toggle() {
        // Every control is toggled, visible or not, so all three change state together.
        findViewById<Switch>(R.id.list_item_switch).toggle()
        findViewById<MaterialRadioButton>(R.id.list_item_radio_button).toggle()
        findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).toggle()
    }

    companion object {

        private class IconListItemClickListener(val item: IconListItem) : View.OnClickListener {
            /**
             * The clicked view is passed along but onContentClick does not use it.
             */
            override fun onClick(v: View?) = onContentClick(item, v)
        }

        private fun onContentClick(
            item: IconListItem,
            @Suppress("UNUSED_PARAMETER")
            v: View?
        ) = item.run {
            // The stored action runs first, so a toggle has already happened before outside
            // listeners see the click.
            onClickAction?.invoke()
            // Forwards the content click to listeners set on the item itself; without one,
            // callOnClick is skipped.
            if (hasOnClickListeners()) {
                callOnClick()
            }
        }

    }
}
