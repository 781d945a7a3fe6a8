/*
 * Binds two ints to ComposeWidgetActions.measureWidget, followed by the call's two Integer
 * arguments unboxed to ints, so measureWidget gets four ints in that order.
 */
package org.lansaza.lib.editor.preview.widget;

public final class IntPairInvoker implements kotlin.jvm.functions.Function2 {
    public final int first;
    public final int second;

    public IntPairInvoker(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ComposeWidgetActions.measureWidget(this.first, this.second, ((Integer) obj).intValue(), ((Integer) obj2).intValue());
    }
}
