/*
 * A one-argument function that casts its argument to String and passes it, with the stored
 * onSearch callback, to IconPackPickerUI.dispatchSearch.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class IconPickerQueryLambda implements Function1 {
    public final Function1 onSearch;

    public IconPickerQueryLambda(Function1 onSearch) {
        this.onSearch = onSearch;
    }

    @Override
    public final Object invoke(Object query) {
        return IconPackPickerUI.dispatchSearch(this.onSearch, (String)query);
    }
}
