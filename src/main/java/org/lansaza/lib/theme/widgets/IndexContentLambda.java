/*
 * Two-argument callback that holds an index and forwards it, with the composer and flags it
 * receives, to ThemeDialogsKt.previewProgressDialogScope.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IndexContentLambda implements Function2 {
    public final int index;

    public IndexContentLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ThemeDialogsKt.previewProgressDialogScope(this.index, (androidx.compose.runtime.i0_2) obj,
                (Integer) obj2);
    }
}
