/*
 * Captures a title, an option map, a current selection and two callbacks from one list-body call.
 * On invoke it forwards them, with the received Composer and Integer, to
 * ThemeDialogsKt.singleChoiceListBody$lambda$1.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OptionsLambda2 implements Function2 {
    public final String title;
    /**
     * options and selected are stored as raw Map and Object references; this class neither copies
     * nor checks them, and it calls neither callback.
     */
    public final Map options;
    public final Object selected;
    public final Function1 onSelect;
    public final Function0 onDismiss;

    public OptionsLambda2(String title, Map options, Object selected, Function1 onSelect, Function0 onDismiss) {
        this.title = title;
        this.options = options;
        this.selected = selected;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ThemeDialogsKt.singleChoiceListBody$lambda$1(this.title, this.options, this.selected, this.onSelect, this.onDismiss, (Composer) obj, (Integer) obj2);
    }
}
