/*
 * Captures selected and enabled, and on invoke returns WidgetComposables.booleanPair(selected,
 * enabled).
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class BooleanPairLambda implements Function0 {
    public final boolean enabled;
    public final boolean selected;

    /**
     * Takes selected first, matching the argument order of booleanPair, although the fields are
     * declared the other way round.
     */
    public BooleanPairLambda(boolean selected, boolean enabled) {
        this.selected = selected;
        this.enabled = enabled;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return WidgetComposables.booleanPair(this.selected, this.enabled);
    }
}
