/*
 * Routes an ErrorReporter passed to this one-argument function, together with the captured editor
 * state, into ComposeWidgetActions.handleError and returns its result.
 */
package org.lansaza.lib.editor.preview.widget;

public final class OwnerEventInvoker implements kotlin.jvm.functions.Function1 {
    public final WidgetEditorState owner;

    public OwnerEventInvoker(WidgetEditorState widgetEditorState) {
        this.owner = widgetEditorState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ComposeWidgetActions.handleError(this.owner, (ErrorReporter) obj);
    }
}
