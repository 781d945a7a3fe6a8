/*
 * Holds no state; forwards its three arguments, cast to ContentScope, i0_2 and int, to
 * ComposeWidgetActions.composeWidgetContent.
 */
package org.lansaza.lib.editor.preview.widget;

public final class OwnerComposerInvoker implements kotlin.jvm.functions.Function3 {
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ComposeWidgetActions.composeWidgetContent((scope.ContentScope) obj, (androidx.compose.runtime.i0_2) obj2, ((Integer) obj3).intValue());
    }
}
