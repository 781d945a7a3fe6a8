/*
 * Captures a Map, an Object and two callbacks, and forwards them, with the argument cast to c1_2,
 * to ThemeDialogsKt.singleChoiceItems on each call.
 */
package org.lansaza.lib.theme.widgets;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LazyItemLambda implements Function1 {
    public final Map a;
    public final Object b;
    public final Function1 c;
    public final Function0 d;

    public LazyItemLambda(Map map, Object obj, Function1 function1, Function0 function0) {
        this.a = map;
        this.b = obj;
        this.c = function1;
        this.d = function0;
    }

    @Override
    public final Object invoke(Object obj) {
        // The Map and both callbacks are shared by reference across every invocation.
        return ThemeDialogsKt.singleChoiceItems(this.a, this.b, this.c, this.d, (androidx.compose.foundation.lazy.c1_2) obj);
    }
}
