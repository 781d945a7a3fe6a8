/*
 * Captures a view model, icon collection, category and query string. Each no-argument invoke calls
 * IconPickerViewModel.PagingLoader.createIconDataSource with them and returns what that method
 * produces. The four inputs are fixed at construction, so a changed query or category needs a new
 * instance.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

import org.lansaza.feature.icons.IconCategory;
import org.lansaza.feature.icons.IconCollectionInfo;

public final class IconViewModelFactoryFunction implements Function0 {

    public IconViewModelFactoryFunction(IconPickerViewModel viewModel0, IconCollectionInfo iconSource0, IconCategory iconCategory0, String query0) {
        this.viewModel = viewModel0;
        this.iconSource = iconSource0;
        this.iconCategory = iconCategory0;
        // The query is stored as given, with no null or empty check here.
        this.query = query0;
    }

    @Override
    public final Object invoke() {
        Object iconDataSource;
        iconDataSource = IconPickerViewModel.PagingLoader.createIconDataSource(this.viewModel, this.iconSource, this.iconCategory, this.query);
        return iconDataSource;
    }

    public final IconPickerViewModel viewModel;

    public final IconCollectionInfo iconSource;

    public final IconCategory iconCategory;

    public final String query;
}
