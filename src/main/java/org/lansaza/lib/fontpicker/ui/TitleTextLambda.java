/*
 * Casts its argument to FontPickerAction and returns composeNoopPickerChange of it; it holds no
 * fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class TitleTextLambda implements Function1 {
    @Override
    public final Object invoke(Object action) {
        return FontGroupsListUiComposableSingletons.composeNoopPickerChange((FontPickerAction) action);
    }
}
