/*
 * Defers a call to IconPackPickerViewModel.LoadCollectionsJob.buildPackMap, with a captured view
 * model and Map, until invoke runs, and returns that method's result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class PackMapProvider implements Function0 {
    /**
     * The Map is held by reference, not copied.
     */
    public final Map packs;
    public final IconPackPickerViewModel viewModel;

    public PackMapProvider(IconPackPickerViewModel iconPackPickerViewModel, Map packs) {
        this.viewModel = iconPackPickerViewModel;
        this.packs = packs;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerViewModel.LoadCollectionsJob.buildPackMap(this.viewModel, this.packs);
    }
}
