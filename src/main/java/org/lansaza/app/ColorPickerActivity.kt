/*
 * Lets the user pick a color, starting from one passed in the launching intent, and returns it as
 * an ARGB hex string. The state is an HSV color plus a separate opacity from 0 to 1.
 * setCurrentColor and setOpacity change that state only when the value differs, then call
 * updateViews, which pushes it into the hex field, sliders, wheel, saturation/value box,
 * before/after box and suggestion list. Each widget's change callback is detached while its value
 * is set, so these updates don't feed back into the setters. Applying saves the result to the
 * recent colors preference and finishes with RESULT_OK.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton
import java.util.Locale
import org.lansaza.lib.extensions.HsvColor
import org.lansaza.lib.extensions.analogousAfter
import org.lansaza.lib.extensions.analogousBefore
import org.lansaza.lib.extensions.complementaryColor
import org.lansaza.lib.extensions.hsvFromArgb
import org.lansaza.lib.extensions.parseColor
import org.lansaza.lib.extensions.parseColorOrNull
import org.lansaza.lib.extensions.splitComplementaryColors
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.toArgbHex
import org.lansaza.lib.extensions.withAlpha
import org.lansaza.lib.extensions.showOrHideAnimated
import org.lansaza.lib.extensions.setKeyboardVisibilityListener
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.widget.ColorBoxView
import org.lansaza.lib.widget.ColorPickerSVBoxView
import org.lansaza.lib.widget.ColorPickerWheelView
import org.lansaza.lib.widget.ColorSliderView
import org.lansaza.lib.widget.ColorSuggestionView
import org.lansaza.lib.widget.HorizontalChipGroup

class ColorPickerActivity
    : KActivity()
    , TextWatcher
{

    // Kept as HSV so the hue slider can change hue alone; alpha is held in opacity instead.
    private var currentColor = hsvFromArgb(Color.RED)
    private var opacity = 1.0f

    // Recent colors are stored as hex strings, with three defaults when nothing is stored yet;
    // applyColor prepends to this set.
    private var recentColorsArgb by StringSetPreference(RECENT_COLORS_PREF_KEY, setOf(
        "#7700FF00",
        "#FFFF00FF",
        "#99FF0000"),
        MAX_RECENT_COLORS
    )
    // Holds "wheel" or "spectrum"; onCreate compares it case-insensitively.
    private var lastColorMode by StringPreference(LAST_COLOR_MODE_PREF_KEY, "wheel")
    // Ordinal of a ColorSuggestionsSource; getSuggestionSource falls back to RECENT when it is out
    // of range.
    private var lastSuggestionSourceOrdinal by IntPreference(LAST_SUGGESTION_SOURCE_PREF_KEY, 0)
    private val suggestionLimit = 10

    // Read again from the intent on every access; a missing extra gives magenta, and when alpha is
    // disabled the alpha is forced to 255.
    private val initialColor: Int
        get() {
            val c = this.intent.getStringExtra("org.lansaza.extra.COLOR_PICKER_COLOR")?.parseColor() ?: Color.MAGENTA
            return if (!isAlphaEnabled) c.withAlpha(255) else c
        }

    override val activityTag: String
        get() = "color_picker"

    /**
     * Defines a suggestion type
     */
    @Keep
    private enum class ColorSuggestionsSource(@StringRes val titleRes: Int, val fetchColors: (Int, Set<Int>) -> List<Int>) {
        /**
         * RECENT ignores the current color and returns the stored recents. The other sources
         * derive from the current color. Entry names serve as chip ids and ordinals are persisted,
         * so renaming or reordering entries changes what is restored.
         */
        RECENT(R.string.dialog_color_mode_recent,
                { _, recent -> recent.toList() }
        ),
        COMPLIMENTARY(R.string.dialog_color_mode_complementary,
                { color, _ -> listOf(color.complementaryColor()) + color.splitComplementaryColors() }
        ),
        ANALOGOUS(R.string.dialog_color_mode_analogous,
                { color, _ -> color.analogousBefore().toList() + color.analogousAfter().toList() }
        );
    }

    /**
     * Updates the views to reflect the [currentColor] value
     */
    private fun updateViews() {
        // The watcher is removed so setText does not reach afterTextChanged and loop back into
        // setColorFromArgb. Text is left alone while the field has focus, so an edit in progress
        // is not overwritten.
        findViewById<AppCompatEditText>(R.id.color_picker_input)?.apply {
            removeTextChangedListener(this@ColorPickerActivity)
            if (!hasFocus()) {
                // Alpha is opacity times 255, truncated: opacity 0.5 gives 127.
                setText(currentColor.toArgb().withAlpha((opacity * 255f).toInt()).toArgbHex())
            }
            addTextChangedListener(this@ColorPickerActivity)
        }

        findViewById<TextView>(R.id.color_picker_opacity_percentage)?.run {
            // Opacity 0.5 shows as "50%".
            text = String.format("%d%%", (opacity * 100f).toInt())
        }

        // Callback is cleared before sliderPosition is set so the assignment does not call
        // setOpacity back.
        findViewById<ColorSliderView>(R.id.color_picker_opacity_slider)?.run {
            positionChangedCallback = null
            endColor = currentColor.toArgb()
            sliderPosition = opacity
            positionChangedCallback = {
                setOpacity(it)
            }
        }

        // Same detach, set, reattach pattern as the sliders, so the wheel does not echo the value
        // it is given.
        findViewById<ColorPickerWheelView>(R.id.color_picker_wheel)?.run {
            colorChangedCallback = null
            currentColor = this@ColorPickerActivity.currentColor
            colorChangedCallback = {
                this@ColorPickerActivity.setCurrentColor(it)
            }
        }

        findViewById<ColorPickerSVBoxView>(R.id.color_picker_svbox)?.run {
            colorChangedCallback = null
            currentColor = this@ColorPickerActivity.currentColor
            colorChangedCallback = {
                this@ColorPickerActivity.setCurrentColor(it)
            }
        }

        findViewById<TextView>(R.id.color_picker_hue_value)?.run {
            text = String.format("%d", currentColor.hue.toInt())
        }

        findViewById<ColorSliderView>(R.id.color_picker_hue_slider)?.run {
            positionChangedCallback = null
            // Hue 0..359 maps to slider 0..1: hue 180 gives about 0.501, and slider 1.0 maps back
            // to hue 359.
            sliderPosition = currentColor.hue * (1f / 359f)
            positionChangedCallback = {
                this@ColorPickerActivity.setCurrentColor(currentColor.copy(hue = it * 359f))
            }
        }

        findViewById<ColorBoxView>(R.id.color_picker_before_after)?.run {
            // The before side always stays initialColor; only the after side follows the edits,
            // including opacity.
            setColors(initialColor,
                    currentColor.toArgb().withAlpha((opacity * 255).toInt()))
        }

        // Rebuilt on every refresh because the complementary and analogous lists depend on the
        // current color.
        updateSuggestions()
    }

    @SuppressLint("InflateParams")
    private fun updateSuggestions(source: ColorSuggestionsSource? = null) {
        // Uses the persisted source unless one is passed, and keeps at most suggestionLimit (10)
        // colors.
        val colors = (source ?: getSuggestionSource())
                .fetchColors(currentColor.toArgb(), getSuggestionColors())
                .take(suggestionLimit)

        findViewById<LinearLayout>(R.id.color_picker_suggestions_list)?.apply suggestionsList@{
            // Old entries are removed first so the list never accumulates across refreshes.
            removeAllViews()
            colors.forEach { color ->
                (layoutInflater.inflate(R.layout.k_color_suggestion_entry, null) as LinearLayout).apply {
                    // Tapping an entry sets both the HSV color and the opacity taken from that
                    // entry's alpha.
                    setOnClickListener {
                        setColorFromArgb(color)
                    }
                    findViewById<ColorSuggestionView>(R.id.color_suggestion).apply {
                        boxColor = color
                    }
                    findViewById<TextView>(R.id.color_value).apply {
                        text = color.toArgbHex()
                    }

                    // Inflated without a parent, so layout params are supplied here when adding.
                    this@suggestionsList.addView(this, ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            }
        }
    }

    private fun setCurrentColor(color: HsvColor) {
        // The equality check skips redundant refreshes and ends the loop when a widget reports the
        // value it was just given.
        if (currentColor != color) {
            currentColor = color
            updateViews()
        }
    }

    /**
     * Set the color from an argb value
     */
    private fun setColorFromArgb(@ColorInt color: Int) {
        setCurrentColor(hsvFromArgb(color))
        // Opacity comes from the top byte: alpha 0x80 (128) gives about 0.502.
        setOpacity((color shr 24 and 0xff) * (1f / 255f))
    }

    private fun setOpacity(value: Float) {
        if (opacity != value) {
            opacity = value
            updateViews()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_color_picker_activity)
        applyEdgeToEdge()
        setToolBarTitle(getString(R.string.editor_settings_color), KActivityToolbarTitleStyle.SMALL)

        findViewById<MaterialButton>(R.id.color_picker_apply)?.apply {
            setOnClickListener {
                applyColor()
            }
        }

        findViewById<ColorBoxView>(R.id.color_picker_before_after)?.run {
            setLabels(getString(R.string.action_before), getString(R.string.action_after))
            // Both sides show the initial color until the first updateViews replaces the after
            // side.
            setColors(initialColor, initialColor)
        }

        findViewById<View>(R.id.color_picker_opacity)?.apply {
            // The opacity section is hidden when the caller disabled alpha.
            showOrHideAnimated(isAlphaEnabled)
        }

        findViewById<HorizontalChipGroup>(R.id.color_picker_style)?.apply {
            // Chip ids are string resource ids turned into strings; the callback compares against
            // the same form.
            entries = (listOf(
                    HorizontalChipGroup.ChipEntry(
                        R.string.dialog_color_mode_wheel.toString(),
                        getString(R.string.dialog_color_mode_wheel)
                    ),
                    HorizontalChipGroup.ChipEntry(
                            R.string.dialog_color_mode_spectrum.toString(),
                            getString(R.string.dialog_color_mode_spectrum)
                    )
            ))
            // Wheel mode shows only the wheel; spectrum mode shows the saturation/value box and
            // the hue section. A null chip counts as spectrum.
            onChipCheckedStateChangeCallback = { chip ->
                val showWheel = chip?.id == R.string.dialog_color_mode_wheel.toString()

                this@ColorPickerActivity.findViewById<ColorPickerWheelView>(R.id.color_picker_wheel)?.run {
                    showOrHideAnimated(showWheel)
                }
                this@ColorPickerActivity.findViewById<ColorPickerSVBoxView>(R.id.color_picker_svbox)?.run {
                    showOrHideAnimated(!showWheel)
                }
                this@ColorPickerActivity.findViewById<View>(R.id.color_picker_hue)?.run {
                    showOrHideAnimated(!showWheel)
                }

                lastColorMode = if (showWheel) "wheel" else "spectrum"
            }
            // On narrow screens spectrum is always chosen, whatever mode is stored; only tablet
            // widths restore wheel mode.
            selectEntry(
                    if (lastColorMode.lowercase(Locale.US) == "spectrum" || !isTabletLayout) {
                        R.string.dialog_color_mode_spectrum
                    } else {
                        R.string.dialog_color_mode_wheel
                    }.toString()
            )
            // The mode chips are shown only on tablet layouts, so narrow screens stay in spectrum
            // mode.
            showOrHideAnimated(isTabletLayout)
        }

        findViewById<HorizontalChipGroup>(R.id.color_picker_suggestions_section)?.apply {
            entries = (ColorSuggestionsSource.entries.map {
                HorizontalChipGroup.ChipEntry(it.name, getString(it.titleRes))
            })
            // Chip ids are enum names, so valueOf maps them back; a null chip is ignored and the
            // stored ordinal is left unchanged.
            onChipCheckedStateChangeCallback = {
                it?.id?.also { tag ->
                    val source = ColorSuggestionsSource.valueOf(tag)
                    lastSuggestionSourceOrdinal = source.ordinal
                    updateSuggestions(source)
                }
            }
            selectEntry(getSuggestionSource().name)
        }

        // While the keyboard is visible, the mode chips and suggestions are hidden to free space.
        setKeyboardVisibilityListener {
            findViewById<View>(R.id.color_picker_style)?.run {
                showOrHideAnimated(!it)
            }
            findViewById<View>(R.id.color_picker_suggestions)?.run {
                showOrHideAnimated(!it)
            }
            findViewById<HorizontalChipGroup>(R.id.color_picker_suggestions_section)?.run {
                showOrHideAnimated(!it)
            }
            findViewById<View>(R.id.color_picker_suggestions_divider)?.run {
                showOrHideAnimated(!it)
            }

            // Clearing focus when the keyboard closes lets updateViews write the hex field again.
            if (!it) {
                findViewById<AppCompatEditText>(R.id.color_picker_input)?.clearFocus()
            }
        }

        // If the initial color equals the starting red and opacity is 1, neither setter refreshes;
        // onResume then calls updateViews.
        setCurrentColor(hsvFromArgb(initialColor))
        setOpacity((initialColor shr 24 and 0xff) * (1f / 255f))
    }

    private val isAlphaEnabled: Boolean
        get() {
            return intent.getBooleanExtra("org.lansaza.extra.COLOR_PICKER_ENABLE_ALPHA", true)
        }

    private val isTabletLayout: Boolean
        get() {
            // Layouts 800 dp wide or more count as tablet.
            return DisplayUtils.getScreenWidthDp(this) >= 800
        }

    override fun onResume() {
        super.onResume()
        updateViews()
    }

    /**
     * Apply the selected color
     */
    private fun applyColor() {
        // Same truncating alpha formula as the hex field, so the returned value matches what was
        // shown.
        val resultColor = currentColor.toArgb().withAlpha((opacity * 255).toInt())
        val resultColorString = resultColor.toArgbHex()
        val data = Intent()
        data.putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", resultColorString)
        setResult(Activity.RESULT_OK, data)
        // The new color goes first, then older ones, capped at MAX_RECENT_COLORS. toSet runs after
        // take, so a repeated color appears once and the set can hold fewer than ten.
        recentColorsArgb = (listOf(resultColorString) + recentColorsArgb.toList()).take(MAX_RECENT_COLORS).toSet()
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Only recolors the text, using the error color when the text does not parse; the color is
    // applied in afterTextChanged.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val color = s?.toString()?.parseColorOrNull()
        if (color != null) {
            findViewById<AppCompatEditText>(R.id.color_picker_input)
                    ?.setTextColor(getThemeColor(R.attr.kColorHighEmphasis))
        } else {
            findViewById<AppCompatEditText>(R.id.color_picker_input)
                    ?.setTextColor(getThemeColor(R.attr.kColorError))
        }
    }

    // Unparseable text leaves the current color and opacity unchanged.
    override fun afterTextChanged(s: Editable?) {
        s?.toString()?.run {
            parseColorOrNull()?.also {
                setColorFromArgb(it)
            }
        }
    }

    // Stored entries that fail to parse are dropped.
    private fun getSuggestionColors(): Set<Int> {
        return recentColorsArgb.map { it.parseColorOrNull() }.filterNotNull().toSet()
    }

    private fun getSuggestionSource() : ColorSuggestionsSource {
        return ColorSuggestionsSource.entries.getOrNull(lastSuggestionSourceOrdinal)
            ?: ColorSuggestionsSource.RECENT
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch while a view has focus hides the soft keyboard first; the event is dispatched
        // normally either way.
        return if (currentFocus != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            super.dispatchTouchEvent(ev)
        } else super.dispatchTouchEvent(ev)

    }

    // Preference keys shared by the delegated properties above.
    companion object {
        const val RECENT_COLORS_PREF_KEY    = "colorpicker_recent_colors"
        const val LAST_COLOR_MODE_PREF_KEY  = "colorpicker_last_color_mode"
        const val LAST_SUGGESTION_SOURCE_PREF_KEY = "colorpicker_last_suggestion_source"
        const val MAX_RECENT_COLORS         = 10
    }

}
