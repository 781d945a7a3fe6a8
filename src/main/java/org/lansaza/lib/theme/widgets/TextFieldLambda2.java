/*
 * Stores the six arguments of one call and replays them. invoke appends the received Composer and
 * Integer and forwards everything, in constructor order, to SearchBoxKt.searchBoxAdapter$lambda$0.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.w0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda2 implements Function2 {
    public final w0_2 value;
    public final Modifier modifier;
    public final String placeholder;
    /**
     * onValueChange is kept and forwarded only; nothing here calls it, so this class never
     * produces a new value.
     */
    public final Function1 onValueChange;
    public final int changed;
    public final int defaults;

    public TextFieldLambda2(w0_2 value, Modifier modifier, String placeholder, Function1 onValueChange, int changed, int defaults) {
        this.value = value;
        this.modifier = modifier;
        this.placeholder = placeholder;
        this.onValueChange = onValueChange;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SearchBoxKt.searchBoxAdapter$lambda$0(this.value, this.modifier, this.placeholder, this.onValueChange, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
