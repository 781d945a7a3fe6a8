/*
 * Lets a Kotlin one-argument function build the widget: the Android Context it receives goes, with
 * the captured editor state, to ComposeWidgetActions.createWidget.
 */
package org.lansaza.lib.editor.preview.widget;

public final class ContextInvoker implements kotlin.jvm.functions.Function1 {
    public final WidgetEditorState owner;

    public ContextInvoker(WidgetEditorState widgetEditorState) {
        this.owner = widgetEditorState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return ComposeWidgetActions.createWidget(this.owner, (android.content.Context) obj);
    }
}
