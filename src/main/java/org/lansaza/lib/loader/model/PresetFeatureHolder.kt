/*
 * Connects a FeaturesFilterView to a callback. bind installs a selection listener and supplies the
 * entry's features, and each selection is forwarded to onFilterSelected. unbind clears the
 * listener.
 */
package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.data.PresetFeaturesFilterEntry
import org.lansaza.lib.loader.widget.FeaturesFilterView

internal class PresetFeatureHolder(
    private val card: FeaturesFilterView,
    private val onFilterSelected: (PresetFeatureEnum) -> Unit,
) : LoaderCardModel<FeaturesFilterView>(card) {

    override fun unbind() {
        super.unbind()
        card.setOnFeatureSelected(null)
    }

    fun bind(entry: PresetFeaturesFilterEntry) {
        card.setOnFeatureSelected { emitFeatureSelected(it) }
        card.setFeatures(entry.features())
    }

    fun emitFeatureSelected(pfe: PresetFeatureEnum) {
        onFilterSelected.invoke(pfe)
    }
}
