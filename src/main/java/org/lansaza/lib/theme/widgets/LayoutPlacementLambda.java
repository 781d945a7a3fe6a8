/*
 * Captures a t2_2 value, a WidgetLayoutInfo, an int and a List. On each invocation it hands them,
 * with the argument cast to t2_2.a_2, to MultiSelectorLayoutPolicy.placeLayoutItems.
 */
package org.lansaza.lib.theme.widgets;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LayoutPlacementLambda implements Function1 {
    public final androidx.compose.ui.layout.t2_2 a;
    public final WidgetLayoutInfo b;
    public final int c;
    public final List d;

    public LayoutPlacementLambda(androidx.compose.ui.layout.t2_2 placeable, WidgetLayoutInfo widgetLayoutInfo, int i, List list) {
        this.a = placeable;
        this.b = widgetLayoutInfo;
        this.c = i;
        this.d = list;
    }

    @Override
    public final Object invoke(Object obj) {
        // The List is held by reference, so any later change its owner makes to it is seen here.
        return MultiSelectorLayoutPolicy.placeLayoutItems(this.a, this.b, this.c, this.d, (androidx.compose.ui.layout.t2_2.a_2) obj);
    }
}
