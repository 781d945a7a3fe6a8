/*
 * Shows one chip per feature in activeFeatures inside a full-span, margin-free card, and reports
 * taps through onFeatureSelected. The chips are built once, in the constructor, so later changes
 * to activeFeatures do not add or remove chips. The chips have no click listeners until
 * updateChips runs. updateChips sets each chip's checked state and binds its listener. onRecycle
 * detaches those listeners again.
 */
package org.lansaza.lib.loader.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.util.EnumSet
import res.R
import org.lansaza.lib.loader.data.PresetFeatureEnum

@SuppressLint("InflateParams")
class FeatureFilterCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(context, attrs, defStyleAttr) {
    var onFeatureSelected: ((PresetFeatureEnum?) -> Unit)? = null

    override var hasNoMargin: Boolean = true
    override var isFullSpan: Boolean = true
    /**
     * Read only by init; assigning a new set afterwards leaves the existing chips unchanged.
     */
    var activeFeatures: EnumSet<PresetFeatureEnum> = PresetFeatureEnum.defaultFeatures()

    init {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(R.layout.k_loader_card_preset_features_filter, this)
            .apply {
                findViewById<ChipGroup>(R.id.loader_card_features_filter)
                    .removeAllViews()
                activeFeatures.forEach {
                    // Inflated without a parent, which is why InflateParams is suppressed. The
                    // layout params are supplied at addView instead.
                    val chip = inflater.inflate(R.layout.k_loader_dialog_chip_entry, null) as Chip
                    chip.text = it.label(context)
                    // The tag carries the feature so that updateChips can map each chip back to
                    // its enum value. Children without such a tag are skipped there.
                    chip.tag = it
                    findViewById<ChipGroup>(R.id.loader_card_features_filter)
                        .addView(chip, FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ))

                }
            }

    }

    override fun onReset() {
    }

    override fun onRecycle() {
        super.onRecycle()
        findViewById<ChipGroup>(R.id.loader_card_features_filter).apply {
            for (index in 0 until childCount) {
                getChildAt(index).setOnClickListener(null)
            }
        }

    }

    fun updateChips(
        selected: EnumSet<PresetFeatureEnum>,
    ) {
        findViewById<ChipGroup>(R.id.loader_card_features_filter).apply {
            for (index in 0 until childCount) {
                val chip = getChildAt(index) as Chip
                val feature = chip.tag as? PresetFeatureEnum ?: continue
                val checked = selected.contains(feature)
                chip.isChecked = checked
                // The captured value is the checked state at this call, not the chip's live state.
                // So a chip that was selected when updateChips ran reports null when tapped, and
                // any other chip reports its feature, until the next updateChips.
                chip.setOnClickListener { onChipClicked(checked, feature, it) }
            }
        }
    }

    // Clicking an already selected chip clears the selection
    private fun onChipClicked(
        checked: Boolean,
        feature: PresetFeatureEnum,
        it: View,
    ) {
        onFeatureSelected?.
            invoke(if (checked) null else feature)
    }

}
