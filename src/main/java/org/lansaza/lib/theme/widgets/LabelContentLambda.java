/*
 * Three-argument callback holding a label. Each call casts its three arguments and passes them
 * with the label to WidgetComposables.labelContent, returning the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class LabelContentLambda implements Function3 {
    public final String label;

    public LabelContentLambda(String label) {
        this.label = label;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return WidgetComposables.labelContent(this.label, (androidx.compose.foundation.layout.g0_2) obj,
                (androidx.compose.runtime.i0_2) obj2, (Integer) obj3);
    }
}
