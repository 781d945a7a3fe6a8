/*
 * Binds a FontPickerViewModel, show and hide callbacks and the q8 value to
 * FontPickerUiKt.searchBar, which it calls with each FontPickerAction passed to invoke.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.q8;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchBarLambda implements Function1 {
    public final FontPickerViewModel searchState;

    public final Function0 onShow;

    /**
     * onShow and onHide are both Function0 and passed by position, so exchanging them compiles but
     * reverses their roles in searchBar.
     */
    public final Function0 onHide;

    public final q8 focusRequester;

    public SearchBarLambda(FontPickerViewModel searchState, Function0 onShow, Function0 onHide, q8 focusRequester) {
        this.searchState = searchState;
        this.onShow = onShow;
        this.onHide = onHide;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Object invoke(Object action) {
        return FontPickerUiKt.searchBar(this.searchState, this.onShow, this.onHide, this.focusRequester, (FontPickerAction) action);
    }
}
