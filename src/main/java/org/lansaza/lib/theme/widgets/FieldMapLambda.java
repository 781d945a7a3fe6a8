/*
 * Captures a title, a labels map, a modifier, a selection function and two int flag values. On
 * invoke it passes them, with the given composer and Integer, to WidgetComposables.FieldMap.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FieldMapLambda implements Function2 {

    public final Map labels;

    public final int changedBits;

    public final Modifier modifier;

    public final int otherBits;

    public final String title;

    public final Function1 onSelect;

    public FieldMapLambda(String title, Map labels, Modifier modifier, Function1 onSelect, int changedBits, int otherBits) {
        this.title = title;
        this.labels = labels;
        this.modifier = modifier;
        this.onSelect = onSelect;
        this.changedBits = changedBits;
        this.otherBits = otherBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // Arguments are passed in constructor order. p1 must be a Composer and p2 an Integer, or
        // the casts throw ClassCastException.
        return WidgetComposables.FieldMap(this.title, this.labels, this.modifier, this.onSelect, this.changedBits, this.otherBits, (Composer) p1, (Integer) p2);
    }
}
