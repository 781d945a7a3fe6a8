/*
 * Captures eleven values and, on each three-argument call, casts the arguments to g0_2, Composer
 * and int. It passes them after the captured values to InputTextField.inputTextFieldContentEntry.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class TextInputLambda implements Function3 {
    public final boolean a;
    public final boolean b;
    public final int c;
    public final androidx.compose.ui.text.input.w0_2 d;
    public final Function1 e;
    public final androidx.compose.ui.text.input.h1_2 f;
    public final String g;
    public final String h;
    public final String i;
    public final String j;
    public final int k;

    public TextInputLambda(boolean z, boolean z2, int i, androidx.compose.ui.text.input.w0_2 textFieldValue, Function1 function1, androidx.compose.ui.text.input.h1_2 visualTransformation, String str, String str2, String str3, String str4, int i2) {
        this.a = z;
        this.b = z2;
        this.c = i;
        this.d = textFieldValue;
        this.e = function1;
        this.f = visualTransformation;
        this.g = str;
        this.h = str2;
        this.i = str3;
        this.j = str4;
        this.k = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The four Strings g through j, the ints c and k, and the booleans a and b all travel
        // purely by position. The constructor's argument order must therefore line up with
        // inputTextFieldContentEntry's parameters.
        return InputTextField.inputTextFieldContentEntry(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, this.j, this.k, (androidx.compose.foundation.layout.g0_2) obj, (androidx.compose.runtime.Composer) obj2, ((Integer) obj3).intValue());
    }
}
