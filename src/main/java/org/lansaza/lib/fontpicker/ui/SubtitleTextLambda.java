/*
 * Casts its argument to FontPickerAction and returns composeNoopClick of it; it holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class SubtitleTextLambda implements Function1 {
    @Override
    public final Object invoke(Object action) {
        return FontGroupsListUiComposableSingletons.composeNoopClick((FontPickerAction) action);
    }
}
