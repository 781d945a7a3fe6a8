/*
 * Captures a value, an onValueChange function and a placeholder. invoke takes a Function2, a
 * Composer and an Integer and passes all six to
 * SearchBoxKt.decorateInnerTextFieldAdapter$lambda$0$2.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.input.w0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextFieldLambda3 implements Function3 {
    public final w0_2 value;
    public final Function1 onValueChange;
    public final String placeholder;

    public TextFieldLambda3(w0_2 value, Function1 onValueChange, String placeholder) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.placeholder = placeholder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The incoming Function2 is only cast and handed on; this class does not invoke it.
        return SearchBoxKt.decorateInnerTextFieldAdapter$lambda$0$2(this.value, this.onValueChange, this.placeholder, (Function2) obj, (Composer) obj2, (Integer) obj3);
    }
}
