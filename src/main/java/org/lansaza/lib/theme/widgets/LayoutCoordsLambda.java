/*
 * One-argument function that passes its captured l4_2 object and the argument, cast to j0_2, to
 * WidgetComposables.trackLayoutCoordinates. Every call reuses that same captured object.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class LayoutCoordsLambda implements Function1 {
    public final androidx.compose.runtime.l4_2 a;

    public LayoutCoordsLambda(androidx.compose.runtime.l4_2 mutableState) {
        this.a = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        return WidgetComposables.trackLayoutCoordinates(this.a, (androidx.compose.ui.layout.j0_2) obj);
    }
}
