/*
 * Wraps a no-argument function so that invoking it passes the stored function to
 * FontPickerUiKt.actionContent and returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;

public final class ActionLambda implements Function0 {
    public final Function0 $action;

    public ActionLambda(Function0 action) {
        this.$action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontPickerUiKt.actionContent(this.$action);
    }
}
