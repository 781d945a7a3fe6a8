/*
 * Casts its argument to FontPickerEvent and returns composeNoopPreviewChange of it; it holds no
 * fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class SearchTextLambda implements Function1 {
    @Override
    public final Object invoke(Object event) {
        return FontGroupsListUiComposableSingletons.composeNoopPreviewChange((FontPickerEvent) event);
    }
}
