/*
 * Captures two Strings, a Map, a d0_2, an Object, two callbacks and two ints, and replays them
 * with the invoking Composer and unboxed Integer into ThemeDialogsKt.singleChoiceListDialog.
 */
package org.lansaza.lib.theme.widgets;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final String a;
    public final Map b;
    public final androidx.compose.ui.d0_2 c;
    public final Object d;
    public final String e;
    public final Function0 f;
    public final Function1 g;
    public final int h;
    public final int i;

    public TextFieldLambda(String str, Map map, androidx.compose.ui.d0_2 modifier, Object obj, String str2, Function0 function0, Function1 function1, int i, int i2) {
        this.a = str;
        this.b = map;
        this.c = modifier;
        this.d = obj;
        this.e = str2;
        this.f = function0;
        this.g = function1;
        this.h = i;
        this.i = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Strings a and e and the ints h and i are same-typed pairs, so position alone decides
        // which parameter of singleChoiceListDialog each one reaches.
        return ThemeDialogsKt.singleChoiceListDialog(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h, this.i, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
