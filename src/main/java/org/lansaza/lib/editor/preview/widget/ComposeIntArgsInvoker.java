/*
 * Bridges a two-argument Kotlin function to ComposeWidgetActions.renderWidget, passing the
 * captured editor state, d0_2 value, width and height before the call's own two arguments.
 */
package org.lansaza.lib.editor.preview.widget;

public final class ComposeIntArgsInvoker implements kotlin.jvm.functions.Function2 {
    public final WidgetEditorState owner;
    public final androidx.compose.ui.d0_2 composer;
    public final int sizeHeight;
    public final int sizeWidth;

    public ComposeIntArgsInvoker(WidgetEditorState widgetEditorState, androidx.compose.ui.d0_2 composer, int width, int height) {
        this.owner = widgetEditorState;
        this.composer = composer;
        this.sizeWidth = width;
        this.sizeHeight = height;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed, so anything but a non-null Integer throws before
        // renderWidget runs.
        return ComposeWidgetActions.renderWidget(this.owner, this.composer, this.sizeWidth, this.sizeHeight, (androidx.compose.runtime.i0_2) obj, ((Integer) obj2).intValue());
    }
}
