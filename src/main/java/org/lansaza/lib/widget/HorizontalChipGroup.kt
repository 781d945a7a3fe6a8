package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel
import org.lansaza.lib.R
import org.lansaza.lib.extensions.dpToPx

/**
 * A custom widget that uses a horizontally scrolling ChipGroup
 * where only one chip can be selected.
 *
 * It manages context-dependent styling for text and icons based on selection state.
 */
@SuppressLint("DefaultLocale")
class HorizontalChipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    enum class ChipDisplayMode {
        NORMAL,
        COMPACT,
        TEXT
    }

    // --- Public Data Model ---

    /** Simple data class to define a single chip */
    data class ChipEntry(
        val id: String,
        val text: CharSequence,
        @param:DrawableRes val iconResId: Int? = null, // Icon drawable resource
        @param:IdRes val idRes: Int? = null,
    )

    // --- Styling Attributes (loaded from attrs) ---
    @IdRes
    var chipTextAppearance: Int = 0

    @IdRes
    var chipTextAppearanceChecked: Int = 0
    var onChipCheckedStateChangeCallback: ((ChipEntry?) -> Unit)? = null
    var chipGroupRequireSelection: Boolean = false

    @DrawableRes
    var dividerIconRes: Int = 0
    var alwaysFocusOnTheRight: Boolean = false

    /** List of entries to display in the group. */
    var entries: List<ChipEntry> = emptyList()
        set(value) {
            // ChipEntry is a data class, so assigning a list equal to the current one keeps the
            // existing chips and their checked state, and no rebuild runs.
            if (field != value) {
                field = value
                rebuildChips()
            }
        }

    /** Chip background color state list (used as base style). */
    var chipBackgroundColor: ColorStateList = ColorStateList.valueOf(android.graphics.Color.DKGRAY)

    /** Default text/icon color state list. */
    var chipTextColor: ColorStateList = ColorStateList.valueOf(android.graphics.Color.WHITE)

    /** Padding around the text inside the chip. */
    var chipTextPadding: Float = 8.dpToPx()

    /** Horizontal padding inside each chip, in pixels. */
    var chipHorizontalPadding: Float = 16.dpToPx()

    /** Minimum chip height. */
    var chipMinHeight: Float = 40.dpToPx()

    /** Corner radius. */
    var chipCornerRadius: Float = 8.dpToPx()
    var chipDisplayMode: ChipDisplayMode = ChipDisplayMode.NORMAL

    init {
        // 1. Inflate Layout
        inflate(context, R.layout.k_horizontal_chip_group, this)

        // 2. Load Attributes
        context.obtainStyledAttributes(
            attrs,
            R.styleable.HorizontalChipGroup,
            defStyleAttr,
            defStyleRes
        ).apply {
            setGroupPaddingStart(getDimensionPixelSize(R.styleable.HorizontalChipGroup_chipGroupPaddingStart, 0))
            setGroupPaddingEnd(getDimensionPixelSize(R.styleable.HorizontalChipGroup_chipGroupPaddingEnd, 0))

            getColorStateList(R.styleable.HorizontalChipGroup_chipGroupTextColor)?.let {
                chipTextColor = it
            }
            getColorStateList(R.styleable.HorizontalChipGroup_chipGroupBackgroundColor)?.let {
                chipBackgroundColor = it
            }

            chipTextAppearance =
                getResourceId(R.styleable.HorizontalChipGroup_chipGroupTextAppearance, 0)
            chipTextAppearanceChecked =
                getResourceId(R.styleable.HorizontalChipGroup_chipGroupTextAppearanceChecked, 0)

            if (hasValue(R.styleable.HorizontalChipGroup_chipGroupDisplayMode)) {
                val index = getInt(R.styleable.HorizontalChipGroup_chipGroupDisplayMode, 0)
                // The attribute integer is used as an index into the enum order (NORMAL=0,
                // COMPACT=1, TEXT=2), so that order must match the attribute's declared values.
                chipDisplayMode = ChipDisplayMode.values()[index]
            }
            chipHorizontalPadding =
                getDimension(
                    R.styleable.HorizontalChipGroup_chipGroupEntryHorizontalPadding,
                    8.dpToPx(),
                )
            chipMinHeight =
                getDimension(R.styleable.HorizontalChipGroup_chipGroupEntryMinHeight, 40.dpToPx())
            chipCornerRadius =
                getDimension(R.styleable.HorizontalChipGroup_chipGroupEntryCornerRadius, 16.dpToPx())
            chipGroupRequireSelection =
                getBoolean(R.styleable.HorizontalChipGroup_chipGroupRequireSelection, false)
            dividerIconRes = getResourceId(R.styleable.HorizontalChipGroup_chipGroupDividerIcon, 0)
            alwaysFocusOnTheRight =
                getBoolean(R.styleable.HorizontalChipGroup_chipGroupAlwaysFocusRight, false)
            recycle()
        }

        // 3. Handle Preview/Edit Mode
        if (isInEditMode) {
            // The layout editor shows two sample chips, and the second one is selected.
            loadPreviewEntries()
        }

        if (dividerIconRes != 0) {
            // When divider icons are used, the dividers provide the gaps, so chip spacing is set
            // to zero.
            findViewById<ChipGroup>(R.id.horizontal_chip_group_group).chipSpacingHorizontal = 0
        }
    }

    // --- Core Logic ---

    /** Converts a [ChipEntry] object into a styled Chip View. */
    private fun addChip(entry: ChipEntry) {
        val chipGroup = findViewById<ChipGroup>(R.id.horizontal_chip_group_group)
        val chip =
            Chip(context).apply {
                // A unique id lets ChipGroup.check() and the checkedId lookup find this chip.
                id = generateViewId() // Dynamic ID
                // selectEntry finds a chip through this tag. findViewWithTag compares tags with
                // equals, so with two equal entries only the first chip is matched.
                tag = entry // Store the original ChipEntry object
                isCheckable = true
                isCheckedIconVisible = false
                chipStartPadding = this@HorizontalChipGroup.chipHorizontalPadding
                chipEndPadding = this@HorizontalChipGroup.chipHorizontalPadding
                chipMinHeight = this@HorizontalChipGroup.chipMinHeight

                // Base Style
                chipBackgroundColor = this@HorizontalChipGroup.chipBackgroundColor

                // Content (Text/Icon)
                entry.iconResId?.let {
                    setChipIconResource(it)
                    // The icon uses the same color state list as the text.
                    chipIconTint = chipTextColor // Use chip text color for icon
                    iconEndPadding = 0f
                    iconStartPadding = 0f
                }

                // Rounded shape
                shapeAppearanceModel =
                    ShapeAppearanceModel().withCornerSize(this@HorizontalChipGroup.chipCornerRadius)
                // A new chip starts unchecked, so in COMPACT mode a chip with an icon shows only
                // its icon at first.
                styleChip(this)
                applyChipTextAppearance(this, false)
            }
        chipGroup.addView(
            chip,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
        )
    }

    private fun addDivider(isLast: Boolean) {
        val chipGroup = findViewById<ChipGroup>(R.id.horizontal_chip_group_group)

        // Create a new ImageView
        val dividerIcon = AppCompatImageView(context).apply {

            setImageResource(dividerIconRes)
            imageTintList = chipTextColor
            scaleType = ImageView.ScaleType.FIT_CENTER
            if (isLast) { // extra end padding for the divider before the last item
                setPadding(0, 0, 8.dpToPx().toInt(), 0)
            }
        }

        // Add the divider to the ChipGroup
        chipGroup.addView(
            dividerIcon,
            LayoutParams(
                (if (isLast) 32 else 24).dpToPx().toInt(),  // fixed width
                chipMinHeight.toInt() + 8.dpToPx().toInt() // height
            ),
        )
    }

    private fun loadPreviewEntries() {
        entries =
            listOf(
                ChipEntry("u", "Unchecked", R.drawable.ic_action_check),
                ChipEntry("i", "Checked", R.drawable.ic_close),
            )
        selectEntry("i")
    }

    /** Applies text, padding and icon visibility to a chip according to the display mode. */
    private fun styleChip(chip: Chip) {
        val entry = chip.tag as? ChipEntry
        entry?.let {
            chip.text = it.text
            chip.textEndPadding = chipTextPadding // Set custom padding
            chip.textStartPadding = chipTextPadding // Set custom padding

            // In compact mode, unchecked chips with an icon show only the icon
            if (chipDisplayMode == ChipDisplayMode.COMPACT && !chip.isChecked && null != chip.chipIcon) {
                chip.text = ""
                chip.textEndPadding = 0f // Ensure no residual padding when text is empty
                chip.textStartPadding = 0f
            } else if (chipDisplayMode == ChipDisplayMode.TEXT) {
                // TEXT mode removes the icon, so only the label is shown.
                chip.chipIcon = null
            }
        }
    }

    /**
     * Removes existing chips and adds new ones based on the current `entries` list.
     */
    private fun rebuildChips() {
        val chipGroup = findViewById<ChipGroup>(R.id.horizontal_chip_group_group)
        // The listener is detached while views are removed and re-added, so rebuilding never
        // reports a selection change. It is attached again once all chips exist.
        chipGroup.setOnCheckedChangeListener(null)

        chipGroup.isSingleSelection = true
        chipGroup.isSelectionRequired = chipGroupRequireSelection
        chipGroup.setPadding(chipGroup.paddingLeft, 0, chipGroup.paddingRight, 0)
        chipGroup.removeAllViews()

        entries.forEachIndexed { index, e ->
            if (dividerIconRes != 0 && index > 0) {
                // A divider goes before every chip except the first. The one before the last chip
                // is wider, 32dp instead of 24dp, and has 8dp end padding. With 3 entries, the
                // order is chip, 24dp divider, chip, 32dp divider, chip.
                addDivider(entries.size - 1 == index) // add divider to the left:
            }

            addChip(e)
        }

        chipGroup.setOnCheckedChangeListener(::onChipCheckedChanged)
        requestLayout()
        invalidate()

        if (alwaysFocusOnTheRight) {
            val chipScroller =
                findViewById<HorizontalScrollView>(R.id.horizontal_chip_group_scroll)
            // The 100ms delay lets the new chips be measured before scrolling, so the scroll can
            // reach the real end.
            postDelayed({ scrollToEnd(chipScroller) }, 100)
        }
    }

    open fun onEntriesUpdated() {
    }

    private fun onChipCheckedChanged(chipGroup: ChipGroup, checkedId: Int) {
        // 1. Update all chip styles and track the selected entry
        var newlySelectedEntry: ChipEntry? = null

        for (i in 0..chipGroup.childCount) {
            chipGroup.getChildAt(i)?.let { chip ->
                if (chip is Chip) {
                    // Every chip is restyled because checking one chip can uncheck another, and in
                    // COMPACT mode a chip's text depends on its checked state.
                    chip.let(::styleChip) // Call custom styling for ALL chips
                    applyChipTextAppearance(chip, chip.isChecked)
                }
            }
        }

        // 2. Notify the callback about the checked entry
        chipGroup.findViewById<Chip>(checkedId)?.let {
            applyChipTextAppearance(it, it.isChecked)

            (it.tag as? ChipEntry)?.let {
                onChipCheckedStateChangeCallback?.invoke(it)
                newlySelectedEntry = it
            }
        }

        // 3. Nothing selected: notify the callback with null
        if (newlySelectedEntry == null) {
            // When no chip is checked, the callback still runs, with null. When a chip is checked,
            // it runs once with that chip's entry.
            onChipCheckedStateChangeCallback?.invoke(newlySelectedEntry)
        }
    }

    private fun applyChipTextAppearance(chip: Chip, isChecked: Boolean) {
        // Checked and unchecked appearances are switched only when both are set. If only the
        // unchecked one is set, it is used in both states. If neither is set, the appearance is
        // left as it is.
        if (0 != chipTextAppearance && 0 != chipTextAppearanceChecked) {
            if (isChecked) {
                chip.setTextAppearanceResource(chipTextAppearanceChecked)
            } else {
                chip.setTextAppearanceResource(chipTextAppearance)
            }
        } else if (0 != chipTextAppearance) {
            chip.setTextAppearanceResource(chipTextAppearance)
        }
        // Text color is applied after the appearance, so it wins over any color the appearance
        // sets.
        chip.setTextColor(chipTextColor)
    }

    fun selectEntry(id: String? = null, idRes: Int? = null, checked: Boolean = true) {
        val chipGroup = findViewById<ChipGroup>(R.id.horizontal_chip_group_group)
        // A null id or idRes never matches. The first entry that matches either one is used.
        val entry = entries.firstOrNull { id != null && it.id == id || idRes != null && it.idRes == idRes }
        entry?.let {
            (chipGroup.findViewWithTag<View>(it) as? Chip)?.let { chip ->
                if (checked) {
                    // Checking through the group enforces single selection, so any other checked
                    // chip is unchecked.
                    chipGroup.check(chip.id)
                } else {
                    chip.isChecked = false
                }
            }
        }
    }

    fun setGroupPaddingEnd(paddingEnd: Int) {
        val chipGroup = findViewById<ChipGroup>(R.id.horizontal_chip_group_group)
        chipGroup.setPadding(
            chipGroup.paddingLeft,
            chipGroup.paddingTop,
            paddingEnd,
            chipGroup.paddingBottom,
        )
    }

    fun setGroupPaddingStart(paddingStart: Int) {
        val chipGroup = findViewById<ChipGroup>(R.id.horizontal_chip_group_group)
        chipGroup.setPadding(
            paddingStart,
            chipGroup.paddingTop,
            chipGroup.paddingRight,
            chipGroup.paddingBottom,
        )
    }

    private fun scrollToEnd(chipScroller: HorizontalScrollView) {
        chipScroller.fullScroll(FOCUS_RIGHT)
    }
}
