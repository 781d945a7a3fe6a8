/*
 * Adapts a stored one-argument function into a no-argument one. Invoke hands the stored function
 * to IconPickerUIKt.settingsEvent$lambda$23$lambda$22 and returns that result unchanged.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconPagingFunction implements Function0 {

    public IconPagingFunction(Function1 pagingFunction0) {
        this.pagingFunction = pagingFunction0;
    }

    @Override
    public final Object invoke() {
        Object settingsEvent$lambda$23$lambda$22;
        settingsEvent$lambda$23$lambda$22 = IconPickerUIKt.settingsEvent$lambda$23$lambda$22(this.pagingFunction);
        return settingsEvent$lambda$23$lambda$22;
    }

    public final Function1 pagingFunction;
}
