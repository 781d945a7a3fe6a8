/*
 * Binds one fixed int to ComposeWidgetActions.composeIntContent, which also receives the call's
 * i0_2 argument and an Integer unboxed to int.
 */
package org.lansaza.lib.editor.preview.widget;

public final class IntComposerInvoker implements kotlin.jvm.functions.Function2 {
    public final int value;

    public IntComposerInvoker(int value) {
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ComposeWidgetActions.composeIntContent(this.value, (androidx.compose.runtime.i0_2) obj, ((Integer) obj2).intValue());
    }
}
