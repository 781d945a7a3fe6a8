/*
 * Stores a click callback, a map entry and an l4_2 state. A later no-argument call passes all
 * three to WidgetComposables.entryClickAction, in the constructor's order, and returns that
 * method's result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.l4_2;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EntryContentLambda implements Function0 {
    public final Map.Entry entry;
    public final l4_2 state;
    public final Function1 onClick;

    public EntryContentLambda(Function1 onClick, Map.Entry entry, l4_2 state) {
        this.onClick = onClick;
        this.entry = entry;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return WidgetComposables.entryClickAction(this.onClick, this.entry, this.state);
    }
}
