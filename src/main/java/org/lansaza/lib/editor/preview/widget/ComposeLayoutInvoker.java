/*
 * Bridges a one-argument Kotlin function to ComposeWidgetActions.layoutWidget, passing the two
 * captured l4_2 values first and the call's argument, cast to j0_2, last.
 */
package org.lansaza.lib.editor.preview.widget;

public final class ComposeLayoutInvoker implements kotlin.jvm.functions.Function1 {
    public final androidx.compose.runtime.l4_2 layoutState;
    public final androidx.compose.runtime.l4_2 layoutScope;

    public ComposeLayoutInvoker(androidx.compose.runtime.l4_2 layoutState, androidx.compose.runtime.l4_2 layoutScope) {
        this.layoutState = layoutState;
        this.layoutScope = layoutScope;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // An argument of the wrong type throws ClassCastException here.
        return ComposeWidgetActions.layoutWidget(this.layoutState, this.layoutScope, (androidx.compose.ui.layout.j0_2) obj);
    }
}
