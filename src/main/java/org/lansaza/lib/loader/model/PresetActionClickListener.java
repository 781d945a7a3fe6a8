/*
 * Click listener that fixes one DataPreset and its FilterSectionCard at construction. Each click
 * passes the card, that preset and the clicked view to the static
 * FilterSectionCard.onSectionClick.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.DataPreset;

public final class PresetActionClickListener implements View.OnClickListener {
    public final FilterSectionCard owner;
    public final DataPreset item;

    public PresetActionClickListener(FilterSectionCard owner, DataPreset item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        FilterSectionCard.onSectionClick(this.owner, this.item, view);
    }
}
