/*
 * Stateless adapter that forwards a three-argument call to WidgetEditorState.composeScope, casting
 * its arguments to ContentScope, i0_2 and an unboxed Integer.
 */
package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.i0_2;

public final class OwnerComposerDelegate implements kotlin.jvm.functions.Function3 {
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return WidgetEditorState.composeScope((scope.ContentScope) obj, (i0_2) obj2, ((Integer) obj3).intValue());
    }
}
