/*
 * Fixes a filter callback, a FilterItem and a query string, then forwards them, followed by the
 * two String call arguments, to IconPackPickerUI.dispatchFilterSelected.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PackFilterComposeLambda implements Function2 {
    public final Function1 filter;
    /**
     * Holds the FilterItem passed in as filterItem.
     */
    public final FilterItem packInfo;
    public final String query;

    public PackFilterComposeLambda(Function1 filter, FilterItem filterItem, String query) {
        this.filter = filter;
        this.packInfo = filterItem;
        this.query = query;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.dispatchFilterSelected(this.filter, this.packInfo, this.query, (String) p1, (String) p2);
    }
}
