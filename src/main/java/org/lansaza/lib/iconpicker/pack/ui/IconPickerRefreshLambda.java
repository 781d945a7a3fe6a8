/*
 * A no-argument function object holding the onHelpClick callback. Invoking it returns
 * IconPackPickerUI.emitHelpUrlEvent applied to that callback, so the caller supplies no arguments.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconPickerRefreshLambda implements Function0 {
    public final Function1 onHelpClick;

    public IconPickerRefreshLambda(Function1 onHelpClick) {
        this.onHelpClick = onHelpClick;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.emitHelpUrlEvent(this.onHelpClick);
    }
}
